/*
 * Processes feed-refresh intents on the IntentService worker thread. It announces the start with a
 * broadcast, records a per-channel refresh time for first-page loads, checks connectivity, picks a
 * loader method from the URL path and reports failures by toast through a main-thread Handler.
 * After a successful first-page load it can delete the channel's rows left older than this run.
 * When the static activeCount falls back to zero it broadcasts that processing finished. Intents
 * without extras are ignored, with no broadcast.
 */
package com.mivorio.dev762574.app853325;

import android.Manifest;
import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

public class YouTubeService extends IntentService
{
	public YouTubeService()
	{
		super("YouTubeService");
		channelId = -1L;
		url = "";
		handler = null;
	}

	// Number of feed requests currently being processed
	private static int activeCount = 0;
	private long channelId;
	/**
	 * Created in onCreate, which runs on the main thread, so toasts posted through it show there;
	 * it is null before onCreate, and showToast then does nothing.
	 */
	private Handler handler;
	private String url;
	private void showToast(final String toastText)
	{
		if(handler != null)
			handler.post(new ToastRunnable(toastText, getApplicationContext()));
	}

	public void onCreate()
	{
		super.onCreate();
		handler = new Handler();
	}

	public void onDestroy()
	{
		super.onDestroy();
	}

	protected void onHandleIntent(Intent intent)
	{
		Bundle bundle = intent.getExtras();
		url = "";
		if(bundle != null)
		{
			// getLong returns 0 when CHANNEL_ID is absent; getString may yield null, which later
			// skips loading.
			channelId = bundle.getLong("CHANNEL_ID");
			url = bundle.getString("URL");
			Intent startingIntent = new Intent();
			startingIntent.setAction("com.mivorio.dev762574.app853325.intent.action.FEED_STARTING");
			startingIntent.addCategory(Intent.CATEGORY_DEFAULT);
			startingIntent.putExtra("URL", url);
			startingIntent.putExtra("STARTING", true);
			sendBroadcast(startingIntent);
			activeCount++;
			boolean nextPage = bundle.getBoolean("NEXT_PAGE", false);
			// Taken before loading, so the optional cleanup below keeps only rows whose
			// last_update is not older than this run's start.
			String timestamp = TimestampUtil.now();
			// Only a first-page load records the refresh time; next-page loads leave it unchanged.
			if(!nextPage)
			{
				String channelKey = String.valueOf(channelId);
				SharedPreferences sharedpreferences = getSharedPreferences("com.mivorio.dev762574.app853325.YouTubeRefreshDates", Context.MODE_PRIVATE);
				if(sharedpreferences != null)
				{
					android.content.SharedPreferences.Editor editor = sharedpreferences.edit();
					if(editor != null)
					{
						editor.putString(channelKey, timestamp);
						editor.commit();
					}
				}
			}
			ContentResolver contentresolver = getContentResolver();
			String feedUrl = url;
			boolean loaded = false;
			boolean connected;
			// When the reachability test fails, the code falls back to the active network state.
			// It checks ACCESS_NETWORK_STATE once per process and caches the answer in
			// NetworkChecker's static fields; without that permission the device counts as
			// offline.
			if(!NetworkChecker.isReachable("http://www.youtube.com/"))
			{
				if(!NetworkChecker.permissionChecked)
				{
					NetworkChecker.hasPermission = getApplicationContext().checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED;
					NetworkChecker.permissionChecked = true;
				}
				boolean networkConnected = false;
				if(NetworkChecker.hasPermission)
				{
					NetworkInfo networkinfo = ((ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
					networkConnected = false;
					if(networkinfo != null)
					{
						boolean isConnected = networkinfo.isConnected();
						networkConnected = false;
						if(isConnected)
							networkConnected = true;
					}
				}
				connected = networkConnected;
			} else
			{
				connected = true;
			}
			if(connected)
			{
				FeedLoader feedLoader = new FeedLoader(this);
				long channel = channelId;
				loaded = false;
				// A null or empty URL, or a missing apiKey, leaves loaded false, so the loader's
				// errorMessage is toasted.
				if(feedUrl != null)
					if(!feedUrl.equals("") && feedLoader.apiKey != null)
					{
						Uri uri = Uri.parse(feedUrl);
						loaded = false;
						if(uri != null)
						{
							// Feed type is taken from the last path segment of the API URL
							int feedType = -1;
							if(uri != null)
							{
								// A URL whose path ends in channels gives type 0, playlistItems
								// gives 1, search gives 2, and anything else gives -1.
								String lastSegment = uri.getLastPathSegment();
								if(lastSegment != null && !lastSegment.equals(""))
									if(lastSegment.equals("channels"))
									{
										feedType = 0;
									} else
									{
										boolean isPlaylist = lastSegment.equals("playlistItems");
										feedType = 1;
										if(!isPlaylist)
										{
											boolean isSearch = lastSegment.equals("search");
											feedType = 2;
											if(!isSearch)
												feedType = -1;
										}
									}
							}
							switch(feedType)
							{
							case 0:
								loaded = feedLoader.loadChannels(uri, channel, contentresolver, nextPage);
								break;

							case 1:
								loaded = feedLoader.loadPlaylistItems(uri, channel, contentresolver, nextPage);
								break;

							case 2:
								loaded = feedLoader.loadSearch(uri, channel, contentresolver, nextPage);
								break;

							default:
								// Unrecognised segments record error 51 on the loader and count as
								// a failed load.
								feedLoader.setError(51);
								loaded = false;
								break;
							}
						}
					} else
					{
						loaded = false;
					}
				boolean success;
				if(!loaded)
					success = false;
				else
					success = loaded;
				if(!success)
					showToast(feedLoader.errorMessage);
			} else
			{
				showToast(getString(R.string.no_data_connection));
			}
			activeCount--;
			// Cleanup needs all three: a successful load, the REMOVE_ITEMS_NOT_IN_FEED extra and a
			// first-page request.
			if(loaded && bundle.getBoolean("REMOVE_ITEMS_NOT_IN_FEED", false) && !nextPage)
			{
				String selectionArgs[] = {
					String.valueOf(channelId), timestamp
				};
				contentresolver.delete(VideoContract.Items.CONTENT_URI, "channel_id= ? AND last_update < ?", selectionArgs);
			}
			// activeCount is static, so this broadcast waits until every started request has
			// decremented it; it carries the URL last stored in url.
			if(activeCount == 0)
			{
				Intent processedIntent = new Intent();
				processedIntent.setAction("com.mivorio.dev762574.app853325.intent.action.FEED_PROCESSED");
				processedIntent.addCategory(Intent.CATEGORY_DEFAULT);
				processedIntent.putExtra("URL", url);
				processedIntent.putExtra("STARTING", false);
				sendBroadcast(processedIntent);
				return;
			}
		}
	}

	private static final class ToastRunnable
		implements Runnable
	{
		private final Context context;
		private final String message;

		public final void run()
		{
			if(context != null)
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}

		public ToastRunnable(String text, Context context1)
		{
			message = text;
			// Keeps only the application context, so the pending toast holds no reference to the
			// service.
			context = context1.getApplicationContext();
		}
	}
}
