/*
 * Downloads one file over HTTP on a worker thread and reports the outcome back to the main thread
 * through a Handler. onStartCommand reads the title resource and address from the intent, fixes
 * the target file, posts a 0% notification and starts updateRunnable. downloadUpdateFile then
 * streams the body to disk and refreshes the notification in steps of ten points. MyHandler clears
 * the static isDloading flag, posts the final notification and stops the service, and it attaches
 * an install intent only on success. The notification manager, target file and pending intent are
 * fields shared by all three stages.
 */
package cn.com.pelrovio.projectk.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.FileProvider;

import cn.com.pelrovio.projectk.util.ScardFold_Util;
import cn.com.xinwang.projectk.act.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the app package named by extra "url" into download/file/ on the SD card, named by string
 * resource "titleId", with its progress in a notification whose last state opens the package.
 */
public class UpdateService extends Service{

	/** True from the start of a download to its end. */
	public static boolean isDloading;

	String url ;
	private int  titleId=0;
	
	/**
	 * Values of Message.what sent from the worker thread to MyHandler.
	 */
	private static final int DOWNLOAD_COMPLETE = 0;
	private static final int DOWNLOAD_FAIL     = 1; 

	private File updateDir = null;
	private File updateFile = null;

	private NotificationManager updateNotificationManager = null;
	private Notification updateNotification = null;
	private PendingIntent updatePendingIntent = null;

	/**
	 * Built while the service is constructed on the main thread, so the no-argument Handler binds
	 * to that thread's looper and messages sent from the download thread are handled there.
	 */
	private Handler updateHandler =  new MyHandler(this);
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The system passes a null intent when it restarts the service; with nothing to download,
		// the service stops at once and asks not to be restarted.
		if (intent == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		
		titleId        = intent.getIntExtra("titleId", 0); 
		url            = intent.getStringExtra("url");
		
		// The target file is set only when external storage is mounted; updateRunnable reads
		// updateDir and updateFile from these fields.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			updateDir  = new File(ScardFold_Util.getSdcard_path(ScardFold_Util.downFile));
			// The file name is the string of resource titleId followed by ".apk".
			updateFile = new File(updateDir.getPath(), getResources().getString(titleId) + ".apk");
		}
		
		updateNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		
		// Set before the thread starts, so other code sees a download in progress as soon as this
		// call returns; in the shown code only MyHandler clears it.
		isDloading = true;
		// updatePendingIntent is still unset here, so tapping this first notice does nothing.
		setLatestEventInfo(getString(R.string.app_name), "0%");
		
		new Thread(new updateRunnable()).start();
		
		return super.onStartCommand(intent, flags, startId);
	}
	
	 class updateRunnable implements Runnable {
	     
		 /**
		  * One Message is taken from the handler's pool when the runnable is built, and it is sent
		  * once, with what set by the outcome.
		  */
		 Message message = updateHandler.obtainMessage();
	     public void run() {
	        message.what = DOWNLOAD_COMPLETE;  
	        try {
	    		
	            if (!updateDir.exists()) {
		            updateDir.mkdirs(); 
	            }
	            if (!updateFile.exists()) {
	            	updateFile.createNewFile();
		        } 
	            
		        // Any exception, including the one thrown for a 404, lands in the catch and
		        // becomes DOWNLOAD_FAIL; a body of zero bytes also counts as a failure.
		        long downloadSize = downloadUpdateFile(url, updateFile);
		        if (downloadSize > 0) {
		            updateHandler.sendMessage(message);
		        } else {
		            message.what = DOWNLOAD_FAIL;
		            updateHandler.sendMessage(message);
		        }
		    } catch (Exception ex) {
		        ex.printStackTrace();
		        message.what = DOWNLOAD_FAIL;
		        updateHandler.sendMessage(message);
		      }
	     }
	 }
	 
	 
	    /**
	     * Streams the response body of downloadUrl into saveFile, overwriting it, and returns the
	     * number of bytes written.
	     */
	    public long downloadUpdateFile(String downloadUrl, File saveFile) throws Exception {
	        
	    	int downloadCount 		         = 0;
	        int currentSize			         = 0;
	        long totalSize  				 = 0;
	        int updateTotalSize 	         = 0;
	        
	        HttpURLConnection httpConnection = null;
	        InputStream         is           = null;
	        FileOutputStream    fos          = null;
	         
	        try {
	            URL url = new URL(downloadUrl);
	            
	            httpConnection = (HttpURLConnection) url.openConnection();
	            httpConnection.setRequestProperty("User-Agent", "PacificHttpClient");
	            if (currentSize > 0) {
	                httpConnection.setRequestProperty("RANGE","bytes=" + currentSize + "-");
	            }
	            httpConnection.setConnectTimeout(10000);
	            httpConnection.setReadTimeout(20000);
	            // getContentLength gives -1 when the server sends no length, and that turns off
	            // the progress updates below.
	            updateTotalSize = httpConnection.getContentLength();
	            // A 404 is turned into an exception so that the caller reports a failure.
	            if (httpConnection.getResponseCode() == 404) {
	                throw new Exception("fail!");
	            }
	            is = httpConnection.getInputStream();
	            fos = new FileOutputStream(saveFile, false);
	            byte buffer[] = new byte[4096];
	            int readsize = 0;
	            
	            while ((readsize = is.read(buffer)) > 0) {
	                fos.write(buffer, 0, readsize);
	                totalSize += readsize;
	                // A notice is posted on the first chunk and then only when the percentage
	                // passes downloadCount by more than ten. With a 1000-byte body, a first
	                // 10-byte chunk shows 1% and sets downloadCount to 10. The next notice needs
	                // 21% (210 bytes) and sets it to 20, the one after needs 31%, and so on, which
	                // gives at most nine notices. totalSize is a long, so totalSize*100 does not
	                // overflow.
	                if (updateTotalSize > 0 && ((downloadCount == 0) || (int) (totalSize*100/updateTotalSize)-10 > downloadCount)) {
	                    downloadCount += 10;  
	                    setLatestEventInfo("正在下载",(int) (totalSize*100/updateTotalSize)+"%");
	                }             
	            }
	        } finally {
	            if (httpConnection != null) {
	                httpConnection.disconnect();
	            }
	            if (is != null) {
	                is.close();
	            }
	            if (fos != null) {
	                fos.close();
	            }
	        }
	        return totalSize;
	    }
	    
	    
	    /**
	     * Static, so it reaches the service only through mService; each case posts the last
	     * notification and stops the service.
	     */
	    static class MyHandler extends Handler {
	        
	    	 
	    	private UpdateService mService  = null; 
	    	 public MyHandler(UpdateService service)
	    	 {
	    		 mService = service;
	    	 }
	         public void handleMessage(Message msg) {
	             switch (msg.what) {
	                 // On success, an install intent for the saved package is built and stored in
	                 // updatePendingIntent before the final notification, so tapping that
	                 // notification opens the installer.
	                 case DOWNLOAD_COMPLETE:
	                	 
	         			// The package is handed to the installer through the app's FileProvider, as a
	         			// file: address may not leave the app.
	         			Uri uri = FileProvider.getUriForFile(mService, mService.getPackageName() + ".fileprovider", mService.updateFile);
	         			
	         			Intent installIntent = new Intent(Intent.ACTION_VIEW);
	         			installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
	         			// Lets the installer read the provider's content address.
	         			installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	         			
	         			
	         			// FLAG_IMMUTABLE stops the component that fires this pending intent from
	         			// filling in or changing it.
	         			mService.updatePendingIntent = PendingIntent.getActivity(mService, 0, installIntent, PendingIntent.FLAG_IMMUTABLE);
	         			 
	         			isDloading = false;
	         			mService.setLatestEventInfo(mService.getString(R.string.app_name), "下载完成,点击安装。");
	         			mService.stopSelf();
					 break;
	
	                 case DOWNLOAD_FAIL:
	                 	isDloading = false;
	                 	mService.setLatestEventInfo(mService.getString(R.string.app_name), "下载失败");
	                 	mService.stopSelf();
	                 break;
	                 // Any other what value only stops the service and leaves isDloading as it
	                 // was.
	                 default:
	                	mService.stopSelf();
	                 break;
	             }
	         }
	    }
	    
	    
	    /** Shows the download notification (id 0) with this title and text; its tap sends updatePendingIntent. */
	    void setLatestEventInfo(String title, String text) {
	        // A new notification is built on every call and posted under the same id, so each
	        // progress step replaces the last notice instead of adding another.
	        updateNotification = new Notification.Builder(this).setSmallIcon(R.drawable.ic_launcher).setTicker("开始下载")
	                .setContentTitle(title).setContentText(text).setContentIntent(updatePendingIntent).build();
	        updateNotificationManager.notify(0, updateNotification);
	    }

	    @Override
	    public IBinder onBind(Intent intent) {
	      // The service is started, never bound; returning null refuses any bind request.
	      return null;
	    }
}
