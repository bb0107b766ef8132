/*
 * Stand-in for the application framework's server and the program's start, which can't be had
 * here: an embedded Tomcat 9 with one web application at the root context. Tomcat's own websocket
 * initializer finds the project's ServerApplicationConfig, which registers the endpoints.
 */
package com.adventnet.mfw;

import com.zoho.authentication.AuthenticationUtil;

import java.io.File;
import java.nio.file.Files;

import org.apache.catalina.Context;
import org.apache.catalina.servlets.DefaultServlet;
import org.apache.catalina.startup.Tomcat;
import org.apache.tomcat.util.descriptor.web.FilterDef;
import org.apache.tomcat.util.descriptor.web.FilterMap;

public class Starter
{
	private static Starter serverInstance;
	private final Tomcat tomcat = new Tomcat();

	public static Starter getServerInstance()
	{
		return serverInstance;
	}

	/**
	 * Starts the server on the port of the system property "server.port" (8080 when unset), with
	 * the working directory as "server.home" when that is unset, and returns once it has started.
	 */
	public static void main(String[] args) throws Exception
	{
		if (System.getProperty("server.home") == null)
		{
			System.setProperty("server.home", new File("").getAbsolutePath());
		}
		serverInstance = new Starter();
		Tomcat tomcat = serverInstance.tomcat;
		tomcat.setBaseDir(Files.createTempDirectory("tomcat").toString());
		tomcat.setPort(Integer.getInteger("server.port", 8080));
		tomcat.getConnector();
		tomcat.setAddDefaultWebXmlToWebapp(false);
		Context context = tomcat.addWebapp("", Files.createTempDirectory("webapp").toString());
		// requests reach the filters only when a servlet maps them
		Tomcat.addServlet(context, "default", new DefaultServlet());
		context.addServletMappingDecoded("/", "default");

		FilterDef signIn = new FilterDef();
		signIn.setFilterName("signIn");
		signIn.setFilter(new AuthenticationUtil());
		context.addFilterDef(signIn);
		FilterMap signInMap = new FilterMap();
		signInMap.setFilterName("signIn");
		signInMap.addURLPattern("/*");
		context.addFilterMap(signInMap);

		tomcat.start();
		new Thread(tomcat.getServer()::await, "server").start();
	}

	/**
	 * Stops the server and ends the process. The stop runs on another thread, so that a call made
	 * while the server starts waits for the start to end; the flag is not used here.
	 */
	public void shutDown(boolean force)
	{
		new Thread(() -> {
			try
			{
				tomcat.stop();
				tomcat.destroy();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			System.exit(0);
		}, "shutdown").start();
	}
}
