/*
 * Fetches a remote properties file and applies it before the client first contacts the chat
 * server. doInBackground downloads the file, using the fragment's shared HTTP context so its
 * cookies are kept. onPostExecute shows the server's message, checks this build's version against
 * numbered version entries, copies delay, length and refresh settings and the servlet URL into
 * ChatFragment's static fields, then starts InitialLoadTask. An unsupported version or a missing
 * activity ends the chain here, so no login request is sent.
 */
package app.chat;

import com.soldavik.android.R;
import com.soldavik.androidclient.MainWindowActivity;

import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class ConfigLoadTask extends BackgroundTask {
	final ChatFragment owner;
	
	public ConfigLoadTask(final ChatFragment owner) {
		this.owner = owner;
	}
	
	/**
	 * Returns a non-null Properties even when the download fails, holding whatever was read before
	 * the failure, possibly nothing.
	 */
	private Properties loadProperties() {
		Properties props = null;
		try {
			props = new Properties();
			// The locale's display language, such as English, goes in the query, and the same
			// lowercased name selects localized message keys below.
			final HttpGet httpGet = new HttpGet("http://config.example/chat/android.txt?version=1.2.2&locale=" + Locale.getDefault().getDisplayLanguage());
			final HttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, 15000);
			HttpConnectionParams.setSoTimeout(params, 15000);
			final DefaultHttpClient httpClient = new DefaultHttpClient(params);
			// Uses the fragment's context, so cookies set here go out with later chat requests.
			final HttpResponse response = httpClient.execute(httpGet, this.owner.httpContext);
			final HttpEntity entity = response.getEntity();
			if (entity != null) {
				final InputStream input = entity.getContent();
				try {
					props.load(input);
				} finally {
					input.close();
				}
			}
		} catch (Exception e) {
			// keep whatever was loaded; missing keys fall back to the defaults
		}
		return props;
	}
	
	@Override
	protected final Object doInBackground(final Object[] objects) {
		return this.loadProperties();
	}
	
	@Override
	protected final void onPostExecute(final Object result) {
		final Properties properties = (Properties) result;
		super.onPostExecute(properties);
		// A detached fragment stops here, so no initial request is sent.
		final MainWindowActivity activity = (MainWindowActivity) this.owner.getActivity();
		if (activity == null) {
			return;
		}
		String sysMessage = "";
		if (properties != null) {
			// Prefers message.<language>, such as message.english, then message, then an empty
			// string.
			sysMessage = properties.getProperty("message." + Locale.getDefault().getDisplayLanguage().toLowerCase(), properties.getProperty("message", ""));
			boolean doMatch = false;
			int n = 1;
			// the first version entry whose level prefixes this version decides support and message
			while (properties.containsKey("version." + n + ".level")) {
				// Example: entries 1.3 and 1.2 give no match on entry 1 and a match on entry 2,
				// since 1.2.2 starts with 1.2; later matching entries are skipped by doMatch.
				if (!doMatch && "1.2.2".startsWith(properties.getProperty("version." + n + ".level"))) {
					// A version marked unsupported shows its message and returns before any
					// settings are copied or the login request is started.
					if ("false".equals(properties.getProperty("version." + n + ".supported", "true"))) {
						activity.setBottomMessage(properties.getProperty("version." + n + ".message." + Locale.getDefault().getDisplayLanguage().toLowerCase(), properties.getProperty("version." + n + ".message", this.owner.getResources().getString(R.string.notsupported))));
						return;
					}
					sysMessage = properties.getProperty("version." + n + ".message." + Locale.getDefault().getDisplayLanguage().toLowerCase(), properties.getProperty("version." + n + ".message", sysMessage));
					doMatch = true;
				}
				++n;
			}
			activity.setBottomMessage(sysMessage);
			// Each value must parse as a number; a missing key keeps the current value, while a
			// malformed one throws and ends this method before InitialLoadTask starts.
			ChatFragment.delayAccess = Long.parseLong(properties.getProperty("delay.access", Long.toString(ChatFragment.delayAccess)));
			ChatFragment.delayAuthenticate = Long.parseLong(properties.getProperty("delay.authenticate", Long.toString(ChatFragment.delayAuthenticate)));
			ChatFragment.delayBeep = Long.parseLong(properties.getProperty("delay.beep", Long.toString(ChatFragment.delayBeep)));
			ChatFragment.delayChat = Long.parseLong(properties.getProperty("delay.chat", Long.toString(ChatFragment.delayChat)));
			ChatFragment.delayEnterPrivate = Long.parseLong(properties.getProperty("delay.enter.private", Long.toString(ChatFragment.delayEnterPrivate)));
			ChatFragment.delayEnterRoom = Long.parseLong(properties.getProperty("delay.enter.room", Long.toString(ChatFragment.delayEnterRoom)));
			ChatFragment.delayExitPrivate = Long.parseLong(properties.getProperty("delay.exit.private", Long.toString(ChatFragment.delayExitPrivate)));
			ChatFragment.delayExitRoom = Long.parseLong(properties.getProperty("delay.exit.room", Long.toString(ChatFragment.delayExitRoom)));
			ChatFragment.delayKick = Long.parseLong(properties.getProperty("delay.kick", Long.toString(ChatFragment.delayKick)));
			ChatFragment.delayPing = Long.parseLong(properties.getProperty("delay.ping", Long.toString(ChatFragment.delayPing)));
			ChatFragment.delayRoomList = Long.parseLong(properties.getProperty("delay.room.list", Long.toString(ChatFragment.delayRoomList)));
			ChatFragment.delayUserList = Long.parseLong(properties.getProperty("delay.user.list", Long.toString(ChatFragment.delayUserList)));
			ChatFragment.lengthUsername = Integer.parseInt(properties.getProperty("length.username", Long.toString(ChatFragment.lengthUsername)));
			ChatFragment.lengthProfile = Integer.parseInt(properties.getProperty("length.profile", Long.toString(ChatFragment.lengthProfile)));
			ChatFragment.lengthChatText = Integer.parseInt(properties.getProperty("length.chattext", Long.toString(ChatFragment.lengthChatText)));
			ChatFragment.refreshInterval = Integer.parseInt(properties.getProperty("refresh", Long.toString(ChatFragment.refreshInterval)));
			ChatFragment.refreshPrivate = Integer.parseInt(properties.getProperty("refresh.private", Long.toString(ChatFragment.refreshPrivate)));
			ChatFragment.refreshPublic = Integer.parseInt(properties.getProperty("refresh.public", Long.toString(ChatFragment.refreshPublic)));
			ChatFragment.refreshInactive = Integer.parseInt(properties.getProperty("refresh.inactive", Long.toString(ChatFragment.refreshInactive)));
			// Applied before the login request below, so every request after this one uses this
			// endpoint.
			ChatFragment.servletUrl = properties.getProperty("servlet.url", ChatFragment.servletUrl);
		}
		// Started last so all settings above are in place before the first chat request.
		new InitialLoadTask(this.owner).executeOnExecutor(BackgroundTask.defaultExecutor, new Void[0]);
	}
}
