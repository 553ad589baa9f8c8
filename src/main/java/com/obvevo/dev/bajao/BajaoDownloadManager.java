/*
 * Bound service that downloads stored content files and their thumbnails one queued item at a
 * time. Items enter the queue mList through download() or through a background database scan,
 * which runs on creation and whenever connectivity returns. A Consumer thread, started under mLock
 * only when none is running, checks the queue each second and starts the head item's downloads.
 * The download callbacks record local paths in the database, dequeue finished or failed items and
 * forward each event to one optional listener on the main thread.
 */
package com.obvevo.dev.bajao;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.misc.AsyncTask;
import com.obvevo.android.player.util.ThumbUtil;
import com.obvevo.dev.bajao.model.Content;
import com.obvevo.dev.bajao.util.Util;

import java.util.ArrayList;
import java.util.List;

public class BajaoDownloadManager extends Service implements
		Response.DownloadListener<Content> {

	/**
	 * Bound clients get the service itself through this and call its public methods directly.
	 */
	public class DownloaderBinder extends Binder {
		public BajaoDownloadManager getDownloadManager() {
			return BajaoDownloadManager.this;
		}
	}

	private DownloaderBinder mBinder = new DownloaderBinder();

	/**
	 * The head item is the one downloading; it stays queued until onDownloadComplete gets a
	 * non-.jpg path or onDownloadError fires.
	 */
	private List<Content> mList = new ArrayList<Content>();

	/**
	 * mLock guards mList and isRunning: every add and removal, and the consumer's check.
	 */
	private Object mLock = new Object();

	private NetworkChangeReceiver mNetworkChangeReceiver;

	@Override
	public void onCreate() {
		super.onCreate();

		// Made in onCreate on the main thread, so listener events posted to it run there.
		mHandler = new Handler();

		checkAndStartDownloading();

		mNetworkChangeReceiver = new NetworkChangeReceiver();
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter
				.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
		mIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		registerReceiver(mNetworkChangeReceiver, mIntentFilter);
	}

	class NetworkChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// When offline, shows the message once, at the first stored item that is still Waiting
			// or missing its local file, and stops; finished items are skipped.
			if (!Util.isNetworkAvailable(context)) {
				List<Content> contents = App.getDb().getList();
				for (Content content : contents) {
					if (!content.getDownloadStatus().equals("Waiting")
							&& Util.isExist(content.getFileLocalUrl())) {

					} else {
						Util.displayMessage("Failed, if try again then it would not charge again free of cost in next 24 hrs.");
						return;
					}
				}
			} else {
				checkAndStartDownloading();
			}
		}

	}

	public void checkAndStartDownloading() {
		new SearchDownloadTask().execute();
	}

	private class SearchDownloadTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			List<Content> contents = App.getDb().getList();
			// Queues each item whose status is Waiting or whose local file is missing, once: a
			// rescan finds the items still queued too.
			for (Content content : contents) {
				if (!content.getDownloadStatus().equals("Waiting")
						&& Util.isExist(content.getFileLocalUrl())) {

				} else {
					synchronized (mLock) {
						if (!mList.contains(content))
							mList.add(content);
					}
				}
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean aBoolean) {
			synchronized (mLock) {
				// Checked and set under mLock, as download() does, so two consumers are never
				// started together.
				if (!isRunning && !mList.isEmpty()) {
					isRunning = true;
					new Consumer().start();
				}
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(mNetworkChangeReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	public void download(List<Content> mContents, String playListId,
			String playListName, String playListThumb) {

		// A playlist already stored is ignored, so a repeat call queues nothing.
		if (App.getDb().isExistPlayList(playListId)) {
			return;
		}

		App.getDb().create(
				mContents,
				playListId,
				playListName,
				Util.getThumbnailUrl(playListThumb, ThumbUtil.THUMBNAIL_270X180));

		// The row must exist before the thumb is saved, as the thumb download records it there.
		Util.downloadPlayListThumb(this, playListId, playListThumb);

		for (Content mContent : mContents) {
			mContent.setPlayListId(playListId);
			download(mContent);
		}
	}

	public void download(Content mContent) {
		// An item already stored is saved again with the new playlist id but is not queued.
		if (App.getDb().isExist(mContent)) {
			Content content = App.getDb().getContent(mContent.getContentId());
			content.setPlayListId(mContent.getPlayListId());
			App.getDb().create(content);
		} else {
			App.getDb().create(mContent);
			synchronized (mLock) {
				mList.add(mContent);
				if (!isRunning) {
					isRunning = true;
					new Consumer().start();
				}
			}
		}
	}

	/**
	 * True from a Consumer's start until it sees an empty queue; read and written only under
	 * mLock.
	 */
	private Boolean isRunning = false;

	private class Consumer extends Thread {

		/**
		 * Last item started; the head stays queued during its download, so later ticks see it
		 * again and the equals check keeps it from restarting.
		 */
		private Content current;

		Consumer() {
			super(Consumer.class.getSimpleName());
		}

		boolean done = false;

		@Override
		public void run() {
			while (!done) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException ignore) {
				}
				synchronized (mLock) {
					done = mList.isEmpty();
					// Cleared under the lock that download() takes, so an item queued now starts
					// a new consumer.
					if (done)
						isRunning = false;
					if (!mList.isEmpty()) {
						consume(mList.get(0));
					}
				}
			}
		}

		private void consume(Content content) {
			// Example: while item A downloads at the head it is skipped each tick; once its file
			// completes, A is removed and the next item B, not equal to A, is started.
			if (!content.equals(current)) {
				current = content;
				Util.download(BajaoDownloadManager.this, content,
						BajaoDownloadManager.this);
				Util.downloadThumb(BajaoDownloadManager.this, content,
						BajaoDownloadManager.this);
			}
		}
	}

	private Response.DownloadListener mDownloadListener;

	public void setDownloadListener(Response.DownloadListener mDownloadListener) {
		this.mDownloadListener = mDownloadListener;
	}

	private Handler mHandler;

	@Override
	public void onProgress(final Content mContent, final String url,
			final long transferredBytes, final long totalSize) {
		if (mDownloadListener != null) {
			// Posted to mHandler so the listener runs on the main thread, whichever thread
			// reported progress.
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					mDownloadListener.onProgress(mContent, url,
							transferredBytes, totalSize);
				}
			});
		}

	}

	@Override
	public void onDownloadComplete(final Content mContent, final String url,
			final String localPath) {

		// A path ending in .jpg is the thumbnail, passed as update's first path argument without
		// dequeuing. Any other path is the file, passed as the second; removing that item lets the
		// consumer move to the next one.
		if (localPath.endsWith(".jpg")) {
			App.getDb().update(mContent, localPath, null);
		} else {

			synchronized (mLock) {
				mList.remove(mContent);
				App.getDb().update(mContent, null, localPath);
			}
		}

		if (mDownloadListener != null) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					mDownloadListener.onDownloadComplete(mContent, url,
							localPath);
				}
			});
		}
	}

	@Override
	public void onDownloadError(final Content mContent, final String url,
			final VolleyError mVolleyError) {

		// Any error, for a thumbnail or a file, dequeues the item; a later scan queues it again if
		// it is still Waiting or its file is missing.
		synchronized (mLock) {
			mList.remove(mContent);
		}

		if (mDownloadListener != null) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					mDownloadListener.onDownloadError(mContent, url,
							mVolleyError);
				}
			});
		}
	}
}
