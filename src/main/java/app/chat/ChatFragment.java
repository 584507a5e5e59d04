/*
 * Holds the chat client's shared state and sends every server call through postRequest. That state
 * is the items list (room list model at index 0), the session key, cookies and poll timing.
 * onCreate starts ConfigLoadTask, which loads settings into the static fields and then starts the
 * first request. handleResponse decodes each reply as a list of typed tokens and updates items and
 * the activity; a successful login token starts PollTask. Requests run on the shared executor and
 * are spaced by reserveDelay. The end of each request recomputes the poll interval from the open
 * chats, and onDestroy sends one last request and stops polling.
 */
package app.chat;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.soldavik.android.R;
import com.soldavik.androidclient.MainWindowActivity;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

import app.model2.Contact;
import app.model2.Counter;
import app.model2.Grid;
import app.model2.Label;
import app.model2.Message2;
import app.model2.Names;
import app.model2.Record;
import app.model2.Table;
import app.model2.Token;
import app.model2.UserProperty;
import app.model2.UserUpdate;

public final class ChatFragment extends Fragment {
	public static int maxPrivateChats = 3;
	public static int maxPublicRooms = 3;
	/**
	 * Throttle delays in milliseconds that the request tasks pass to postRequest; ConfigLoadTask
	 * overwrites each from its matching delay.* key.
	 */
	public static long delayAccess = 0L;
	public static long delayAuthenticate = 0L;
	public static long delayBeep = 2000L;
	public static long delayChat = 7500L;
	public static long delayEnterPrivate = 5000L;
	public static long delayEnterRoom = 7500L;
	public static long delayExitPrivate = 0L;
	public static long delayExitRoom = 7500L;
	public static long delayKick = 0L;
	public static long delayPing = 0L;
	public static long delayRoomList = 0L;
	public static long delayUserList = 0L;
	/**
	 * Length limits, replaced by ConfigLoadTask from the length.* keys.
	 */
	public static int lengthUsername = 20;
	public static int lengthProfile = 200;
	public static int lengthChatText = 500;
	/**
	 * Poll intervals in seconds, picked by updateRefreshInterval and multiplied by 1000 in
	 * PollTask; refreshPrivate 10 means a poll once 10 s pass with no request.
	 */
	public static int refreshInterval = 180;
	public static int refreshInactive = 600000;
	public static int refreshDisconnected = 6000;
	public static int refreshPublic = 20;
	public static int refreshPrivate = 10;
	/**
	 * One Gson instance both parses response tokens and serializes the request records built by
	 * RequestTask.
	 */
	Gson gson = new Gson();
	int idleRefreshDelay = 180;
	/**
	 * Poll interval now in force, in seconds; the starting 0 lets the first PollTask check poll at
	 * once, and every postRequest recomputes it.
	 */
	int currentRefreshInterval = 0;
	/**
	 * Room list model first, then PublicChat (kind 1) and PrivateChat (kind 2) entries; adds and
	 * removals here are made while holding this list's monitor.
	 */
	public ArrayList<RoomListItem> items = new ArrayList<RoomListItem>();
	/**
	 * Start time of the latest request (or end of InitialLoadTask); PollTask waits the current
	 * interval after it.
	 */
	long lastRequestTime = 0L;
	/**
	 * Base endpoint, replaced by the servlet.url config key before the first request is sent.
	 */
	public static String servletUrl = "http://server.example:8080/servlet/server";
	/**
	 * Earliest time the next throttled request may go out, shared by all instances and moved
	 * forward only by reserveDelay.
	 */
	public static long nextAllowedTime = 0L;
	private static int idCounter = 0;
	/**
	 * Names whose contact token is expected; when one arrives every matching entry is removed and
	 * the chat counts as not new.
	 */
	ArrayList<String> pendingNames = new ArrayList<String>();
	/**
	 * Profiles whose incoming chats are declined and whose room messages are dropped.
	 */
	Set<String> ignoredProfiles = Collections.synchronizedSet(new HashSet<String>());
	/**
	 * Sent as the s query parameter; stays "0" until a successful login token supplies the derived
	 * key.
	 */
	String sessionKey = "0";
	/**
	 * Chats other than this one get the unread flag when a message arrives.
	 */
	public RoomListItem selectedItem;
	public PollTask pollTask;
	public int maxIncomingChats = 3;
	public int currentIndex = 0;
	HttpContext httpContext;
	private static final ThreadFactory threadFactory = new AsyncThreadFactory();
	/**
	 * With 30 core threads, tasks queue here and extra threads up to 128 start only once all 250
	 * slots are full; past that the executor rejects new tasks.
	 */
	private static final BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<Runnable>(250);
	public static final Executor executor = new ThreadPoolExecutor(30, 128, 5L, TimeUnit.SECONDS, taskQueue, threadFactory);

	/**
	 * Index 0 must be the room list model because handleResponse casts items.get(0). One cookie
	 * store on the shared context keeps cookies across requests, although each request builds its
	 * own client.
	 */
	public ChatFragment() {
		this.items.add(new RoomListModel());
		final CookieStore cookieStore = new BasicCookieStore();
		this.httpContext = new BasicHttpContext();
		this.httpContext.setAttribute("http.cookie-store", cookieStore);
	}

	// Reserves the next request slot and returns how long the caller has to wait for it.
	public static synchronized long reserveDelay(final long delay) {
		// Example: slot 3000 ms ahead and delay 7500 gives ret 3000 and a slot 10500 ms ahead; a
		// slot 2000 ms past gives ret -2000, restarts at now, moves to now+7500 and returns 0.
		final long ret = ChatFragment.nextAllowedTime - System.currentTimeMillis();
		if (ChatFragment.nextAllowedTime < System.currentTimeMillis()) {
			ChatFragment.nextAllowedTime = System.currentTimeMillis();
		}
		ChatFragment.nextAllowedTime += delay;
		return Math.max(0L, ret);
	}

	/**
	 * Puts the action and session key in the query and param in form field p. A delay of 0 or more
	 * first sleeps until a reserved throttle slot; a negative delay, used by polling and request
	 * x, skips throttling. Returns the body, or null when the body is missing or empty.
	 */
	final String postRequest(final String action, final String param, final long delay) {
		// Set before the throttle sleep, so PollTask also holds off while a request waits for its
		// slot.
		this.lastRequestTime = System.currentTimeMillis();
		try {
			final String urlString = ChatFragment.servletUrl + "?a=" + action + "&s=" + this.sessionKey;
			final HttpPost httpPost = new HttpPost(urlString);
			final List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
			nameValuePairList.add(new BasicNameValuePair("p", param));
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairList, "UTF-8"));
			final HttpParams httpParams = new BasicHttpParams();
			// Connect and read each time out after 20 s, which then goes through the catch below.
			HttpConnectionParams.setConnectionTimeout(httpParams, 20000);
			HttpConnectionParams.setSoTimeout(httpParams, 20000);
			final DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
			httpClient.getParams().setParameter("http.protocol.content-charset", "UTF-8");
			if (delay >= 0L) {
				Thread.sleep(reserveDelay(delay));
			}
			final HttpResponse httpResponse = httpClient.execute(httpPost, this.httpContext);
			if (httpResponse == null || httpResponse.getEntity() == null) {
				return null;
			}
			final String content = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			if (content == null) {
				return null;
			}
			if (content.length() <= 0) {
				return null;
			}
			return content;
		} catch (Throwable e) {
			// The error text becomes the result, so callers get a non-null string; if it is not a
			// token list, handleResponse shows it in an error dialog.
			return e.getMessage() + " " + e.toString();
		} finally {
			// runs on a pool thread, so it counts the rooms under the lock that guards changes to items
			synchronized (this.items) {
				this.updateRefreshInterval();
			}
		}
	}

	// Applies a server response (a JSON list of typed events) to the chat state.
	static void handleResponse(final ChatFragment fragment, final String content) {
		// A fragment with no activity drops the response without changing any state.
		final MainWindowActivity activity = (MainWindowActivity) fragment.getActivity();
		if (activity == null) {
			return;
		}
		// Null, empty or [] means nothing to apply; the room list is only re-enabled and redrawn.
		if (content == null || content.length() == 0 || content.equals("[]")) {
			final RoomListModel listModel = (RoomListModel) fragment.items.get(0);
			if (listModel != null) {
				listModel.setRoomsEnabled(true);
				activity.refreshFragment(listModel);
			}
		} else {
			// The TypeToken subclass keeps the generic ArrayList<Token> type so Gson can build
			// Token objects.
			final Type collectionType = new ItemListTypeToken(fragment).getType();
			List<Token> tokenList;
			try {
				tokenList = fragment.gson.fromJson(content, collectionType);
			} catch (Exception e) {
				// Re-enables the room list before the dialog so the user can retry after
				// dismissing it.
				final RoomListModel listModel = (RoomListModel) fragment.items.get(0);
				if (listModel != null) {
					listModel.setRoomsEnabled(true);
					activity.refreshFragment(listModel);
				}
				final AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
				dialog.setTitle(fragment.getResources().getString(R.string.error));
				dialog.setMessage(content);
				dialog.setCancelable(false);
				dialog.setPositiveButton(fragment.getResources().getString(R.string.ok), new CancelClickListener(fragment));
				dialog.create().show();
				return;
			}
			// Each token's value is itself JSON, decoded into the class for its type; tokens apply
			// in order, and a type with no branch below is ignored.
			for (final Token token : tokenList) {
				// Login result: a null record means the reply could not be read; 1 loads rooms,
				// derives the session key and starts polling; 2 reports denial; any other value
				// reports a disconnect.
				if (token.getType() == 0) {
					final Record record = fragment.gson.fromJson(token.getValue(), Record.class);
					if (record == null) {
						activity.setBottomMessage(fragment.getResources().getString(R.string.unabletoconnect));
						activity.hideMessages();
					} else if (record.getResult() == 1) {
						((RoomListModel) fragment.items.get(0)).filterRooms(record.getRooms());
						((RoomListModel) fragment.items.get(0)).markReady();
						((RoomListModel) fragment.items.get(0)).setRoomsEnabled(true);
						activity.refreshFragment(fragment.items.get(0));
						// the session key is the last base-24 digit of the scaled id
						final long number = Long.parseLong(record.getId()) * 5003L;
						String text = Long.toString(Math.abs(number), 24);
						// Example: id 1 gives 1 * 5003 = 5003, written 8gb in base 24, so the key
						// becomes b.
						text = text.substring(Math.max(0, text.length() - 1));
						fragment.sessionKey = text;
						(fragment.pollTask = new PollTask(fragment)).executeOnExecutor(ChatFragment.executor, new Void[0]);
					} else {
						final String timestamp = "[" + MainWindowActivity.getDateFormat().format(new Date()) + "]";
						if (record.getResult() == 2) {
							final String sysMessage = timestamp + " " + fragment.getResources().getString(R.string.denied);
							activity.setBottomMessage(sysMessage);
							activity.hideMessages();
							((RoomListModel) fragment.items.get(0)).disconnect(sysMessage);
							activity.refreshFragment(fragment.items.get(0));
						} else {
							final String sysMessage = timestamp + " " + fragment.getResources().getString(R.string.disconnected);
							activity.setBottomMessage(sysMessage);
							activity.hideMessages();
							((RoomListModel) fragment.items.get(0)).disconnect(sysMessage);
							activity.refreshFragment(fragment.items.get(0));
						}
					}
				}
				// A list of room names filters the rooms shown in the room list model.
				if (token.getType() == 1) {
					final Names names = fragment.gson.fromJson(token.getValue(), Names.class);
					((RoomListModel) fragment.items.get(0)).setRoomsEnabled(true);
					((RoomListModel) fragment.items.get(0)).filterRooms(names.getValues());
					activity.refreshFragment(fragment.items.get(0));
				}
				// A grid of cells replaces the room table of the room list model.
				if (token.getType() == 2) {
					final Grid table = fragment.gson.fromJson(token.getValue(), Grid.class);
					((RoomListModel) fragment.items.get(0)).setRoomsEnabled(true);
					((RoomListModel) fragment.items.get(0)).setRoomTable(table.getCells());
					activity.refreshFragment(fragment.items.get(0));
				}
				// Room entry result: 1 opens the room unless one with that name is already listed,
				// and 2 to 5 each set a bottom message explaining the refusal.
				if (token.getType() == 3) {
					final Table table2 = fragment.gson.fromJson(token.getValue(), Table.class);
					((RoomListModel) fragment.items.get(0)).setRoomsEnabled(true);
					if (table2.getResult() == 1) {
						boolean doAdd = true;
						for (final RoomListItem item : fragment.items) {
							if (item.getKind() == 1 && ((PublicChat) item).getName().equals(table2.getName())) {
								doAdd = false;
								activity.refreshFragment(fragment.items.get(0));
							}
						}
						if (doAdd) {
							final PublicChat publicChat = new PublicChat(table2.getName(), table2.getNickname(), table2.getCells());
							// Added under the list's lock, as postRequest counts rooms from a pool
							// thread.
							synchronized (fragment.items) {
								fragment.items.add(publicChat);
							}
							activity.showFragment(publicChat);
						}
					}
					if (table2.getResult() == 2) {
						activity.setBottomMessage(fragment.getResources().getString(R.string.roomfull));
						activity.refreshFragment(fragment.items.get(0));
					}
					if (table2.getResult() == 3 || table2.getResult() == 4) {
						activity.setBottomMessage(fragment.getResources().getString(R.string.nametaken));
						activity.refreshFragment(fragment.items.get(0));
					}
					if (table2.getResult() == 5) {
						activity.setBottomMessage(fragment.getResources().getString(R.string.roomdoesnotexist));
						activity.refreshFragment(fragment.items.get(0));
					}
					// Recomputed because an open room changes which poll interval applies.
					fragment.updateRefreshInterval();
				}
				// User joined or changed in a named room; the array is name, status, profile,
				// level, points, and the type 8 branch checks profile at index 2 against
				// ignoredProfiles.
				if (token.getType() == 4) {
					final UserUpdate user = fragment.gson.fromJson(token.getValue(), UserUpdate.class);
					final String label = user.getRoomName();
					final String field = user.getUserName();
					if (label != null && field != null) {
						for (final RoomListItem item2 : fragment.items) {
							if (item2.getKind() == 1) {
								final PublicChat publicChat2 = (PublicChat) item2;
								if (publicChat2.getName().equals(label)) {
									publicChat2.addUser(new String[] { user.getUserName(), user.getStatus(), user.getProfile(), String.valueOf(user.getLevel()), String.valueOf(user.getPoints()) });
									activity.refreshFragment(publicChat2);
								}
							}
						}
					}
				}
				// Key names the room and text a user; if that user is the room's owner, the whole
				// room is removed and the room list shown, otherwise only that user leaves.
				if (token.getType() == 5) {
					final Label label2 = fragment.gson.fromJson(token.getValue(), Label.class);
					final Iterator<RoomListItem> iterator3 = fragment.items.iterator();
					while (iterator3.hasNext()) {
						final RoomListItem item3 = iterator3.next();
						if (item3.getKind() == 1) {
							final PublicChat publicChat3 = (PublicChat) item3;
							if (!label2.getKey().equals(publicChat3.getName())) {
								continue;
							}
							if (publicChat3.getOwner().equals(label2.getText())) {
								synchronized (fragment.items) {
									// Removing through the iterator keeps this loop going; only
									// kind 1 entries reach here, so the room list model at index 0
									// stays.
									iterator3.remove();
								}
								activity.showFragment(fragment.items.get(0));
							} else {
								publicChat3.removeUser(label2.getText());
								activity.refreshFragment(publicChat3);
							}
						}
					}
				}
				if (token.getType() == 6) {
					final Contact contact = fragment.gson.fromJson(token.getValue(), Contact.class);
					boolean isNew = true;
					// A name in pendingNames means the contact answers the user's own request, so
					// isNew becomes false.
					final Iterator<String> nameIterator = fragment.pendingNames.iterator();
					while (nameIterator.hasNext()) {
						if (nameIterator.next().equals(contact.getName())) {
							isNew = false;
							nameIterator.remove();
						}
					}
					boolean doAdd = true;
					for (final RoomListItem item4 : fragment.items) {
						// A chat id already in items is not added a second time.
						if (item4.getKind() == 2 && contact.getChatId() == ((PrivateChat) item4).getChatId()) {
							doAdd = false;
						}
					}
					// unsolicited chats are declined when too many are open or the sender's profile is ignored
					if (doAdd && isNew && (fragment.countIncomingChats() >= fragment.maxIncomingChats || fragment.ignoredProfiles.contains(contact.getProfile()))) {
						new RequestTask(fragment).executeOnExecutor(ChatFragment.executor, "a", String.valueOf(contact.getChatId()), contact.getName());
						doAdd = false;
					}
					if (doAdd) {
						final PrivateChat privateChat = new PrivateChat(contact.getChatId(), contact.getName(), contact.getStatus(), contact.getProfile(), fragment.getResources(), isNew);
						synchronized (fragment.items) {
							fragment.items.add(privateChat);
						}
						// Only chats the user asked for are brought to the front; incoming ones
						// are just listed.
						if (!isNew) {
							activity.showFragment(privateChat);
						}
						activity.updateSelection(fragment.selectedItem);
						activity.updateCycleCount();
					}
					fragment.updateRefreshInterval();
				}
				// Marks the private chat with this id as left and updates the cycle count.
				if (token.getType() == 7) {
					final Counter counter = fragment.gson.fromJson(token.getValue(), Counter.class);
					for (final RoomListItem item5 : fragment.items) {
						if (item5.getKind() == 2) {
							final PrivateChat privateChat2 = (PrivateChat) item5;
							if (counter.getChatId() != privateChat2.getChatId()) {
								continue;
							}
							privateChat2.markLeft();
							activity.refreshFragment(privateChat2);
							activity.updateCycleCount();
						}
					}
				}
				// Room message: dropped when the sender's stored profile is ignored, otherwise
				// appended and flagged unread unless that room is selected.
				if (token.getType() == 8) {
					final UserProperty property = fragment.gson.fromJson(token.getValue(), UserProperty.class);
					final String label3 = property.getRoomName();
					if (label3 != null) {
						for (final RoomListItem item6 : fragment.items) {
							if (item6.getKind() == 1) {
								final PublicChat publicChat4 = (PublicChat) item6;
								if (publicChat4.getName().equals(label3)) {
									final String[] value = publicChat4.getUserMap().get(property.getUserName());
									if (value != null && fragment.ignoredProfiles.contains(value[2])) {
										continue;
									}
									publicChat4.addSenderMessage(property.getUserName(), property.getValue());
									if (publicChat4 != fragment.selectedItem) {
										publicChat4.setUnread(true);
									}
									activity.refreshFragment(publicChat4);
									activity.updateCycleCount();
								}
							}
						}
					}
				}
				// Private message for the chat with this id; chat id 0 is skipped.
				if (token.getType() == 9) {
					final Message2 message = fragment.gson.fromJson(token.getValue(), Message2.class);
					final int chatId = message.getChatId();
					if (chatId != 0) {
						for (final RoomListItem item7 : fragment.items) {
							if (item7.getKind() == 2) {
								final PrivateChat privateChat3 = (PrivateChat) item7;
								if (chatId == privateChat3.getChatId()) {
									privateChat3.addSenderMessage(message.getSender(), message.getText());
									if (privateChat3 != fragment.selectedItem) {
										privateChat3.setUnread(true);
									}
									activity.refreshFragment(privateChat3);
									activity.updateCycleCount();
								}
							}
						}
					}
				}
				// Disconnect: every item, the room list model included, shows the same timestamped
				// notice.
				if (token.getType() == 11) {
					final String timestamp2 = "[" + MainWindowActivity.getDateFormat().format(new Date()) + "]";
					final String sysMessage3 = timestamp2 + " " + fragment.getResources().getString(R.string.disconnected);
					for (final RoomListItem item5 : fragment.items) {
						item5.disconnect(sysMessage3);
						activity.refreshFragment(item5);
					}
					activity.setBottomMessage(sysMessage3);
					activity.hideMessages();
					fragment.updateRefreshInterval();
				}
			}
		}
	}

	/**
	 * Returns "0", "1", "2" and on as strings; synchronized so concurrent callers do not share a
	 * value.
	 */
	public static synchronized String nextId() {
		return String.valueOf(ChatFragment.idCounter++);
	}

	/**
	 * Counts ready kind 2 chats flagged incoming; countPrivateChats counts the other ready kind 2
	 * chats, so the two together cover them all.
	 */
	final int countIncomingChats() {
		int rv = 0;
		for (final RoomListItem item : this.items) {
			if (item.getKind() == 2 && item.isReady() && ((PrivateChat) item).isIncoming()) {
				++rv;
			}
		}
		return rv;
	}

	/**
	 * Counts only rooms already marked ready, so a room still being entered does not count.
	 */
	public final int countPublicRooms() {
		int rv = 0;
		for (final RoomListItem item : this.items) {
			if (item.getKind() == 1 && item.isReady()) {
				++rv;
			}
		}
		return rv;
	}

	public final int countPrivateChats() {
		int rv = 0;
		for (final RoomListItem item : this.items) {
			if (item.getKind() == 2 && item.isReady() && !((PrivateChat) item).isIncoming()) {
				++rv;
			}
		}
		return rv;
	}

	/**
	 * First match wins. No activity or hidden messages gives refreshInactive, not in the
	 * foreground gives refreshDisconnected, any ready private chat gives refreshPrivate, any ready
	 * room gives refreshPublic, else refreshInterval. With defaults, a foreground view with one
	 * room and no chats gives 20 s.
	 */
	public final void updateRefreshInterval() {
		if (this.getActivity() == null || !((MainWindowActivity) this.getActivity()).isMessagesShown()) {
			this.currentRefreshInterval = ChatFragment.refreshInactive;
		} else if (!((MainWindowActivity) this.getActivity()).isInForeground()) {
			this.currentRefreshInterval = ChatFragment.refreshDisconnected;
		} else if (this.countIncomingChats() + this.countPrivateChats() > 0) {
			this.currentRefreshInterval = ChatFragment.refreshPrivate;
		} else if (this.countPublicRooms() > 0) {
			this.currentRefreshInterval = ChatFragment.refreshPublic;
		} else {
			this.currentRefreshInterval = ChatFragment.refreshInterval;
		}
	}

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts the chain of config load, then initial request, then polling after a successful
		// login.
		new ConfigLoadTask(this).executeOnExecutor(ChatFragment.executor, new Void[0]);
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// Sends request x without throttling, then cancels the poll task, whose loop tests
		// isCancelled after each pass.
		new RequestTask(this).executeOnExecutor(ChatFragment.executor, "x");
		if (this.pollTask != null) {
			this.pollTask.cancel();
		}
	}
}
