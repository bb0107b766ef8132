import com.adventnet.mfw.Starter;
import com.zoho.mickeyclient.pushnotification.PushNotificationException;
import com.zoho.mickeyclient.pushnotification.PushNotifier;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Starts the server, then pushes a notification for each line read from standard input:
 * <ul>
 * <li>endpoint ENDPOINT TEXT - to every client of the endpoint</li>
 * <li>user ENDPOINT ID,ID TEXT - to the clients of those accounts</li>
 * <li>role ENDPOINT ROLE,ROLE TEXT - to the clients of the accounts in those roles</li>
 * </ul>
 * A part left off is passed as null.
 */
public class PushNotifierExample
{
	public static void main(String[] args) throws Exception
	{
		// Returns once the server has started, so lines are read only after the endpoints are up.
		Starter.main(args);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null)
		{
			// Endpoint lines split into 3 parts and the others into 4, so the last part keeps its
			// spaces: "user beta 1,2 hi there" gives user, beta, 1,2 and "hi there".
			String[] words = line.trim().split(" ", line.trim().startsWith("endpoint") ? 3 : 4);
			try
			{
				switch (words[0])
				{
					case "endpoint":
						new PushNotifier(part(words, 1)).notifyEndpoint(part(words, 2));
						break;
					case "user":
						List<Long> ids = null;
						if (part(words, 2) != null)
						{
							ids = new ArrayList<>();
							for (String id : part(words, 2).split(","))
							{
								// A non-numeric id throws NumberFormatException, which the catch
								// below does not take, so it ends main.
								ids.add(Long.valueOf(id));
							}
						}
						new PushNotifier(part(words, 1), ids, null).notifyUser(part(words, 3));
						break;
					case "role":
						List<String> roles = part(words, 2) == null ? null : Arrays.asList(part(words, 2).split(","));
						new PushNotifier(part(words, 1), null, roles).notifyRole(part(words, 3));
						break;
					// Unknown commands and blank lines, whose first word is "", are ignored.
					default:
				}
			}
			catch (PushNotificationException e)
			{
				System.out.println(e.getMessage());
			}
		}
	}

	/**
	 * A part beyond the words read gives null.
	 */
	private static String part(String[] words, int index)
	{
		return index < words.length ? words[index] : null;
	}
}
