/*
 * Stand-in for the application framework's sign-in service, which can't be had here. A request's
 * user is its "accountid" parameter and the user's roles its "roles" parameter (comma-separated);
 * this class is also the servlet filter that takes them, ahead of the websocket upgrade.
 */
package com.zoho.authentication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class AuthenticationUtil implements Filter
{
	private static final ThreadLocal<Long> ACCOUNT = new ThreadLocal<>();
	private static final Map<Long, List<String>> ROLES = new ConcurrentHashMap<>();

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException
	{
		String accountId = request.getParameter("accountid");
		if (accountId != null)
		{
			String roles = request.getParameter("roles");
			ACCOUNT.set(Long.valueOf(accountId));
			ROLES.put(ACCOUNT.get(), roles == null ? Collections.emptyList() : Arrays.asList(roles.split(",")));
		}
		try
		{
			chain.doFilter(request, response);
		}
		finally
		{
			ACCOUNT.remove();
		}
	}

	/** Whether the current request's user is signed in. */
	public static boolean isUserAuthenticated()
	{
		return ACCOUNT.get() != null;
	}

	/** The account of the current request's user. */
	public static Long getAccountID()
	{
		return ACCOUNT.get();
	}

	/** The accounts that hold any of the roles. */
	public static List<Long> getAccountIDs(List<String> roles)
	{
		List<Long> accountIds = new ArrayList<>();
		for (Map.Entry<Long, List<String>> entry : ROLES.entrySet())
		{
			if (!Collections.disjoint(entry.getValue(), roles))
			{
				accountIds.add(entry.getKey());
			}
		}
		return accountIds;
	}
}
