/*
 * Adapter listing notifications as rows of message text with a round image. For each row getView
 * picks the image source. A file already saved on external storage is used first. An inline Base64
 * image is decoded and then saved through an ImageDownloaderTask. A URL is handed to a new
 * ImageDownloaderTask to fetch. When the notification has neither, the launcher icon is shown.
 * Rows are recycled through ViewHolder tags.
 */
package com.ixvimex.solushipV1.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvimex.solushipV1.R;
import com.ixvimex.solushipV1.model.NotificationBean;
import com.ixvimex.solushipV1.utility.ImageDownloaderTask;
import com.ixvimex.solushipV1.utility.RoundedImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;

public class NotificationListview extends ArrayAdapter<String> {

	private ArrayList<NotificationBean> notificationBeans;
	private LayoutInflater layoutInflater;
	private RoundedImageView roundedImageView;
	private ImageDownloaderTask downloaderTask;
	Context context;
	private static final String Foldername = "Soluship";
	private static final String subFolder = "Notification_images";
	/**
	 * Root of external storage. getImagefromLocal builds the image folder path from it, Foldername
	 * and subFolder.
	 */
	File rootDir = Environment.getExternalStorageDirectory();



	public NotificationListview(Activity context,
			ArrayList<NotificationBean> notificationBeans) {
		// No list is given to the superclass. getCount and getItem read notificationBeans instead,
		// and getItem returns the message text.
		super(context, R.layout.notification_textview);

		this.context=context;
		this.notificationBeans = notificationBeans;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return notificationBeans.size();
	}

	@Override
	public String getItem(int position) {
		return notificationBeans.get(position).getMessage();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		TextView notificationTextview;
		ImageView notificationImage;
	}

	
	@Override
	public View getView(int position, View view, ViewGroup parent) {

		ViewHolder holderView ;
		if(view == null){
			view = layoutInflater.inflate(R.layout.notification_textview,null);
			holderView = new ViewHolder();

			holderView.notificationTextview = (TextView) view.findViewById(R.id.notification_textview);
			holderView.notificationImage = (ImageView) view.findViewById(R.id.notification_image);
			view.setTag(holderView);
		} else {
			holderView = (ViewHolder) view.getTag();
		}

		/*
		* Download images for notification if available...
		* */
		if (notificationBeans.get(position).getImage() != null) {
			if (notificationBeans.get(position).getLocalImage() != null){
				getImagefromLocal(holderView.notificationImage,notificationBeans.get(position).getLocalImage());
			}
			else {
				// This task must be stored in the field before getImagefromServer runs, because
				// that method saves the decoded bitmap through downloaderTask.
				downloaderTask = new ImageDownloaderTask(context, holderView.notificationImage,notificationBeans.get(position));
				getImagefromServer(holderView.notificationImage, notificationBeans.get(position).getImage());
			}
		} else {
			if (notificationBeans.get(position).getImageUrl() != null) {

				if (notificationBeans.get(position).getLocalImage() != null) {
					getImagefromLocal(holderView.notificationImage, notificationBeans.get(position).getLocalImage());
				} else {
					ImageDownloaderTask task = new ImageDownloaderTask(context, holderView.notificationImage, notificationBeans.get(position));
					task.execute(notificationBeans.get(position).getImageUrl());
				}
			} else {
				// With neither an inline image nor a URL, the launcher icon is shown, rounded like
				// the others.
				Bitmap icon = BitmapFactory.decodeResource(context.getResources(),R.drawable.ic_launcher);
				roundedImageView = new RoundedImageView(icon);
				holderView.notificationImage.setImageDrawable(roundedImageView);
			}
		}

		holderView.notificationTextview.setText(notificationBeans.get(position).getMessage());

		// Read notifications are shaded light grey; a recycled row of an unread one is cleared.
		if(notificationBeans.get(position).isRead()){
			view.setBackgroundColor(Color.rgb(235,235,235));
		} else {
			view.setBackgroundColor(Color.TRANSPARENT);
		}
		return view;
	}

	private void getImagefromServer(ImageView imgView,String image) {

		// Decodes the Base64 string into bytes and then into a bitmap, and shows it rounded. It
		// then calls checkAndCreateDirectory with the folder name and storeImage with the bitmap
		// on the task last stored in downloaderTask.
		byte[] decodedBytes = Base64.decode(image, Base64.DEFAULT);
		Bitmap bitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
		roundedImageView = new RoundedImageView(bitmap);
		imgView.setImageDrawable(roundedImageView);
		// save image for notifications..........
		downloaderTask.checkAndCreateDirectory("/"+ Foldername);
		downloaderTask.storeImage(bitmap);

		return;
	}

	private void getImagefromLocal(ImageView imgView,String localImage) {

		try {
			// Looks the file up by name inside the notification image folder under external
			// storage. If the file is missing, the exception is printed and the image view is left
			// as it was.
			String folderPath = rootDir + "/"+ Foldername+"//" + subFolder + "/";
			File file = new File (folderPath,localImage);
			Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(file));

			roundedImageView = new RoundedImageView(bitmap);
			imgView.setImageDrawable(roundedImageView);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return;
	}
}
