package com.ixvimex.solushipV1.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;

import com.ixvimex.solushipV1.R;
import com.ixvimex.solushipV1.dao.NotificationConnection;
import com.ixvimex.solushipV1.model.NotificationBean;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * This helper class downloads images from the Internet and binds those with the provided ImageView.
 *
 * It requires the INTERNET permission, which should be added to your application's manifest file.
 *
 * Downloaded images are also stored on external storage.
 */
public class ImageDownloaderTask extends AsyncTask<String, Void, Bitmap> {
    private static final String TAG = "ImageDownloader";
    private static final String Foldername = "Soluship";
    private static final String subFolder="Notification_images";
    File rootDir =  Environment.getExternalStorageDirectory();

    /**
     * A weak reference, so a pending download does not keep the view alive. If the view has been
     * collected, onPostExecute binds nothing.
     */
    private final WeakReference<ImageView> imageViewReference;
    private Context context;

    private NotificationBean notificationBean;


    /**
     * With this constructor notificationBean stays null, so the downloaded image is shown but not
     * stored.
     */
    public ImageDownloaderTask(Context context, ImageView imageView) {
        imageViewReference = new WeakReference<>(imageView);
        this.context = context;
    }



    public ImageDownloaderTask(Context context, ImageView imageView, NotificationBean notificationBean) {
        imageViewReference = new WeakReference<>(imageView);
        this.notificationBean = notificationBean;
        this.context = context;
    }


    @Override
    protected Bitmap doInBackground(String... params) {
        // Only the first URL is used.
        return downloadBitmap(params[0]);
    }

    /**
     * Once the image is processed, associates it to the imageView
     */
    @Override
    protected void onPostExecute(Bitmap value) {
        // A cancelled task shows the placeholder even if a bitmap was decoded.
        if (isCancelled()) {
            value = null;
        }

        if (imageViewReference != null) {
            ImageView imageView = imageViewReference.get();
            if (imageView != null) {
                if (value != null) {
                    imageView.setImageBitmap(value);
                } else {
                    Drawable placeholder = imageView.getContext().getResources().getDrawable(R.drawable.ic_launcher);
                    imageView.setImageDrawable(placeholder);
                }
            }
        }
    }

    /**
     * Accepts a URL and downloads the image, returning the image as a
     * Bitmap. Returns null if the downloaded file was not an image of if
     * downloading failed.
     *
     * @param urlString The URL to download.
     * @return The downloaded bitmap or null if it was not possible to download it.
     */

    private Bitmap downloadBitmap(String urlString) {
        HttpURLConnection urlConnection = null;
        try {
            final URL url = new URL(urlString);
            urlConnection = (HttpURLConnection) url.openConnection();
            final int statusCode = urlConnection.getResponseCode();
            if (statusCode == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = null;
                inputStream = urlConnection.getInputStream();
                if (inputStream != null) {
                    Bitmap bitmap = null;
                    bitmap = BitmapFactory.decodeStream(inputStream);

                    // The folders must exist before storeImage opens its FileOutputStream.
                    // Otherwise the open fails with FileNotFoundException.
                    checkAndCreateDirectory("/" + Foldername);

                    // Writing the file and updating the bean both happen on the background thread,
                    // before the bitmap is handed to onPostExecute. Without a bean there is no
                    // message id to name the file by.
                    if (notificationBean != null) {
                        storeImage(bitmap);
                    }

                    return bitmap;
                }
            }
        } catch (Exception e) {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            Log.w(TAG, "Error downloading image from " + urlString);
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return null;
    }

    public void storeImage(Bitmap bitmap) {

        // One file per message id, so message id 42 gives "image_42.png". Downloading it again
        // overwrites that file.
        String name = "image_" + notificationBean.getMessageId() + ".png";

        // File collapses the doubled slash, so this is the same folder checkAndCreateSubDirectory
        // creates.
        String fileNameString = rootDir + "/" + Foldername + "/" + "/" + subFolder + "/";
        File file = new File(fileNameString, name);

        try {
            FileOutputStream outputStream = new FileOutputStream(file);

            // PNG is lossless, so the quality argument 90 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, outputStream);
            outputStream.close();

            // The bean records the local name only after the file is written and closed. On an
            // IOException the bean is left unchanged.
            updateLocalImageUrl(name);
        } catch (FileNotFoundException e) {
            Log.d(TAG, "File not found: " + e.getMessage());
        } catch (IOException e) {
            Log.d(TAG, "Error accessing file: " + e.getMessage());
        }
    }

    private void updateLocalImageUrl(String name) {

        NotificationConnection connection = new NotificationConnection(context, "Notifications");
        notificationBean.setLocalImage(name);
        connection.updateList(notificationBean);
    }

    public void checkAndCreateDirectory(String dirName) {
        File new_dir = new File(rootDir + dirName);
        if (!new_dir.exists()) {
            new_dir.mkdirs();
        }

        // The subfolder is checked on every call, after its parent has been created.
        checkAndCreateSubDirectory("/" + subFolder);
    }

    public void checkAndCreateSubDirectory(String sub_dirName) {
        File new_sub_dir = new File(rootDir + "/" + Foldername + sub_dirName);
        if (!new_sub_dir.exists()) {
            new_sub_dir.mkdirs();
        }
    }

}
