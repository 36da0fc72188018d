package app.ui;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Random;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Core logic for signature verification.
 *
 * The verifier builds a request token, sends it (base-64 encoded) to a list
 * of remote servers, parses the response and finally compares every
 * component of the returned token with the locally built one.
 */
public class SignatureVerifier
{
	private static final String[] strings;

	private static final List<URL> urls;
	private static final Random random = new SecureRandom();

	static
	{
		String[] decodedStrings = new String[29];
		java.util.Arrays.fill(decodedStrings, "");
		int stringIndex = 0;

		// Each chunk is preceded by its length; the first chunk's length is fixed.
		String encodedString = "";
		int encodedLength = encodedString.length();
		char keyFragment = '\u0016';
		int keyOffset = 39;
		boolean secondTable = false;
		int charIndex = -1;

		while (encodedLength > 0)
		{
			charIndex++;
			char[] decodedChars = encodedString.substring(charIndex, charIndex + keyFragment).toCharArray();
			for (int maskIndex = 0; maskIndex < decodedChars.length; maskIndex++)
			{
				final int key = switch (maskIndex % 7)
				{
					case 0 -> 17;
					case 1 -> 104;
					case 2 -> 9;
					case 3 -> 17;
					case 4 -> 94;
					case 5 -> 122;
					default -> 16;
				};
				decodedChars[maskIndex] = (char) (decodedChars[maskIndex] ^ (keyOffset ^ key));
			}
			decodedStrings[stringIndex++] = new String(decodedChars).intern();
			charIndex = (charIndex + keyFragment);
			if (charIndex < encodedLength)
			{
				keyFragment = encodedString.charAt(charIndex);
				continue;
			}
			if (secondTable) break;

			// The remaining strings come from a second table with its own key offset.
			encodedString = "";
			encodedLength = encodedString.length();
			keyFragment = '\u0007';
			keyOffset = 3;
			secondTable = true;
			charIndex = -1;
		}

		strings = decodedStrings;

		// Prepare the list of server URLs once, using strings[11] and strings[19].
		final String[] urlSources = {
				strings[11],
				strings[19]
		};

		urls = new ArrayList<>();
		for (String s : urlSources)
		{
			try
			{
				urls.add(new URL(s));
			}
			catch (java.lang.Exception ignored)
			{
				// skip invalid URLs
			}
		}
		DebugLog.printLabeled(strings[10], urls);
	}

	static boolean verify(String productName, int version, String requestToken) throws java.lang.Exception
	{
		final int debug = ConfigLoader5.readInt(strings[15], 0);
		if (requestToken == null || requestToken.isEmpty()) requestToken = IdGenerator.generate();
		if (debug >= 2) DebugLog2.log(LogLevel.INFO, (strings[8] + requestToken));
		if (requestToken.isEmpty()) return true; // short-circuit for empty token

		final String auth = buildRequest(productName, version, requestToken);
		DebugLog.printLabeled(strings[9], (Object) auth);
		final ExpectedToken expected = new ExpectedToken(auth);
		String payload = Base64.getEncoder().encodeToString(auth.getBytes());
		Storage.save(auth);

		final String response = fetchFromServers(payload);
		if (debug >= 0) DebugLog2.log(LogLevel.INFO, strings[23] + (response == null ? 0 : response.length()));

		if (response.isEmpty())
		{
			return false;
		}

		final Base64.Decoder decoder = Base64.getDecoder();
		final String serverToken = new String(decoder.decode(response));
		if (debug >= 0)
			DebugLog2.log(LogLevel.INFO, (strings[16] + (serverToken == null ? 0 : serverToken.length())));
		Storage.save(serverToken);
		DebugLog.printLabeled(strings[2], (Object) serverToken);
		final ReceivedToken received = new ReceivedToken(serverToken);

		if (!ExpectedToken.getKeyId(expected).equals(ReceivedToken.getKeyId(received)))
		{
			if (debug >= 0) DebugLog2.log(LogLevel.INFO, strings[14]);
			return false;
		}
		if (!ExpectedToken.getSalt(expected).equals(ReceivedToken.getSalt(received)))
		{
			if (debug >= 0) DebugLog2.log(LogLevel.INFO, strings[5]);
			return false;
		}
		if (!ExpectedToken.getSignature(expected).equals(ReceivedToken.getSignature(received)))
		{
			if (debug >= 0) DebugLog2.log(LogLevel.INFO, strings[28]);
			return false;
		}
		if (!ExpectedToken.getChecksum(expected).equals(ReceivedToken.getChecksum(received)))
		{
			if (debug >= 0) DebugLog2.log(LogLevel.INFO, strings[4]);
			return false;
		}

		final String expectedPayload = computeDigest(
				ReceivedToken.getSalt(received),
				ReceivedToken.getKeyId(received),
				ReceivedToken.getSignature(received),
				ReceivedToken.getChecksum(received),
				0L,
				-1,
				ReceivedToken.isAccepted(received)
		);

		if (!expectedPayload.equals(ReceivedToken.getPayload(received)))
		{
			if (debug >= 0) DebugLog2.log(LogLevel.INFO, strings[3]);
			return false;
		}

		if (debug >= 0) DebugLog2.log(LogLevel.INFO, (strings[16] + ReceivedToken.isAccepted(received)));

		return ReceivedToken.isAccepted(received);
	}

	private static String buildRequest(String productName, int version, String requestToken)
	{
		final String deviceInfo = String.format(strings[25], DeviceInfo.getMajorVersion(), DeviceInfo.getMinorVersion());
		final String nonce = newNonce();
		final String payload = computeDigest(nonce, deviceInfo, requestToken, productName, 0L, version, false);
		return String.format(strings[0], deviceInfo, nonce, requestToken, productName, version + "", payload);
	}

	private static String computeDigest(String nonce, String deviceInfo, String requestToken, String productName, long length, int version, boolean isRelease)
	{
		DebugLog.printLabeled(strings[7], (Object) nonce);
		DebugLog.printLabeled(strings[24], (Object) deviceInfo);
		DebugLog.printLabeled(strings[20], (Object) requestToken);
		DebugLog.printLabeled(strings[26], (Object) productName);
		DebugLog.printLabeled(strings[12], length);
		DebugLog.printLabeled(strings[17], version);
		DebugLog.printLabeled(strings[21], isRelease);

		try
		{
			final String storedDeviceInfo = Storage.derive(deviceInfo);

			final MessageDigest messageDigest = MessageDigest.getInstance(strings[13]);
			messageDigest.update(storedDeviceInfo.getBytes(UTF_8));
			messageDigest.update(nonce.getBytes(UTF_8));
			messageDigest.update(requestToken.getBytes(UTF_8));
			messageDigest.update(productName.getBytes(UTF_8));
			messageDigest.update(String.valueOf(length).getBytes(UTF_8));
			messageDigest.update(String.valueOf(version).getBytes(UTF_8));
			messageDigest.update(String.valueOf(isRelease).getBytes(UTF_8));
			messageDigest.update(storedDeviceInfo.getBytes(UTF_8));

			String digestBytes = Base64.getEncoder().encodeToString(messageDigest.digest());
			return digestBytes.length() <= 32 ? digestBytes : digestBytes.substring(0, 32);
		}
		catch (NoSuchAlgorithmException e)
		{
			return strings[22];
		}
	}

	/**
	 * Sends the payload to the configured servers in order and returns the
	 * first response; after a failure the next server is only tried when
	 * fallback is enabled.
	 */
	private static String fetchFromServers(String payload) throws IOException
	{
		final boolean fallbackEnabled = Features.allowFallback();
		IOException lastError = null;

		for (URL url : urls)
		{
			final long start = System.currentTimeMillis();
			try
			{
				final HttpURLConnection connection = (HttpURLConnection) new URL(String.format(strings[1], url, payload)).openConnection();
				connection.setDoInput(true);
				connection.setDoOutput(true);
				connection.setRequestMethod(strings[18]);

				final String response = readResponse(connection);
				connection.disconnect();
				return response;
			}
			catch (IOException e)
			{
				lastError = e;
				DebugLog.passThrough(e);
			}
			finally
			{
				final long end = System.currentTimeMillis();
				DebugLog.printLabeled(url.toString(), end - start);
			}
			if (!fallbackEnabled) break;
		}

		if (lastError != null) throw lastError;
		throw new FileNotFoundException(strings[27]);
	}

	private static String readResponse(HttpURLConnection connection) throws IOException
	{
		final boolean readOneLine = Features.readSingleLine();
		String line;

		final BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
		final StringBuilder response = new StringBuilder();
		while ((line = reader.readLine()) != null)
		{
			response.append(line);
			if (readOneLine) return response.toString();
		}
		reader.close();
		connection.disconnect();
		return response.toString();
	}

	private static String newNonce()
	{
		return String.format(strings[6], random.nextLong());
	}
}
