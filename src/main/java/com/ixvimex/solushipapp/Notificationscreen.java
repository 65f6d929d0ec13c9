/*
 * Shows one notification passed in by the launching screen. onCreate reads the serialized bean and
 * its list position from the intent extras, shows the bean's stored image (or the launcher icon)
 * and its message, then marks it read and writes it back through NotificationConnection. The back
 * key and the home item both finish with RESULT_OK and return the same position, so the caller can
 * find the row that changed. The blur helpers convert a bitmap to ARGB_8888 and run the
 * RenderScript intrinsic blur on it.
 */
package com.ixvimex.solushipapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvimex.solushipV1.R;
import com.ixvimex.solushipV1.common.ColorChange;
import com.ixvimex.solushipV1.dao.NotificationConnection;
import com.ixvimex.solushipV1.model.NotificationBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * This is a screen to display the details of a single notification.
 */
public class Notificationscreen extends Activity {
	ImageView image;
	private NotificationBean notificationBean;
	private NotificationConnection connection;
	ColorChange colorchange;
	/**
	 * Images are looked up on external storage under Foldername, then this subfolder, by the
	 * bean's local image name.
	 */
	private static final String subFolder = "Notification_images";
	private static final String Foldername = "Soluship";
	File rootDir = Environment.getExternalStorageDirectory();
	int position;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notificationscreen);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		getActionBar().setDisplayHomeAsUpEnabled(false);
		// getting data from previous screen
		Bundle bundle = getIntent().getExtras();
		// Assumes the caller put both extras in the intent; a missing bundle or bean fails here
		// before any view is filled.
		notificationBean = (NotificationBean) bundle
				.getSerializable("notificationBeans");
		position = bundle.getInt("position");
		colorchange = new ColorChange();
		getActionBar().setBackgroundDrawable(
				colorchange.changeactioncolor(this));
		// Setting image to image view
		image = (ImageView) findViewById(R.id.notification_details_imageview);
		// A null image name falls back to the launcher icon, but a named file that is missing only
		// logs the exception and leaves the image view as laid out.
		if (notificationBean.getLocalImage() != null) {
			getImagefromLocal(image, notificationBean.getLocalImage());
		} else {
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.ic_launcher);
			image.setImageBitmap(bitmap);
		}
		// Setting message to text view
		TextView details_text = (TextView) findViewById(R.id.notification_details_textview);
		details_text.setText(notificationBean.getMessage());
		// setting Isread update
		connection = new NotificationConnection(this, "Notifications");
		// The flag is set before updateList, so the stored record is saved as read as soon as the
		// screen opens, not when it closes.
		notificationBean.setRead(true);
		connection.updateList(notificationBean);

	}

	/**
	 * Divides each side by size with integer division and bilinear filtering, e.g. 400x300 with
	 * size 4 gives 100x75; a size of zero or less returns a blank 1x1 ARGB_8888 bitmap instead of
	 * dividing.
	 */
	public Bitmap quickBlur(Bitmap source, int size) {
		if (size <= 0) {
			return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		}
		return Bitmap.createScaledBitmap(source,
				source.getWidth() / size, source.getHeight() / size, true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			Intent i = new Intent();
			i.putExtra("position", position);
			setResult(Activity.RESULT_OK, i);
			finish();
			// Called after finish so the closing screen slides out with these animations instead
			// of the default transition.
			overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
			return true;

		}
		return super.onOptionsItemSelected(item);

	}

	@Override
	public void onBackPressed() {
		Intent i = new Intent();
		i.putExtra("position", position);
		setResult(Activity.RESULT_OK, i);
		finish();
		overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);

	}

	//below code is to blur the Image
	@SuppressLint("NewApi")
	private Bitmap blurRenderScript(Bitmap smallBitmap, int radius) {
		try {
			// The U8_4 element expects four bytes per pixel, so the input is first copied to
			// ARGB_8888; if the copy throws, the original bitmap is used as is.
			smallBitmap = RGB565toARGB888(smallBitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Bitmap bitmap = Bitmap.createBitmap(smallBitmap.getWidth(),
				smallBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		RenderScript renderScript = RenderScript.create(this);
		Allocation blurInput = Allocation.createFromBitmap(renderScript,
				smallBitmap);
		Allocation blurOutput = Allocation.createFromBitmap(renderScript,
				bitmap);
		ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(renderScript,
				Element.U8_4(renderScript));
		blur.setInput(blurInput);
		blur.setRadius(radius); // radius must be 0 < r <= 25
		blur.forEach(blurOutput);

		// forEach writes into the allocation, so its contents are copied back into the bitmap
		// before the RenderScript context is destroyed.
		blurOutput.copyTo(bitmap);
		renderScript.destroy();
		return bitmap;
	}

	private Bitmap RGB565toARGB888(Bitmap img) throws Exception {
		// getPixels returns packed ARGB ints whatever the source config is, so writing them into
		// an ARGB_8888 bitmap changes the format without changing any color.
		int numPixels = img.getWidth() * img.getHeight();
		int[] pixels = new int[numPixels];
		// Get source pixels. Each int is the color values for one pixel.
		img.getPixels(pixels, 0, img.getWidth(), 0, 0, img.getWidth(),
				img.getHeight());
		// Create a Bitmap of the appropriate format.
		Bitmap result = Bitmap.createBitmap(img.getWidth(), img.getHeight(),
				Bitmap.Config.ARGB_8888);
		// Set RGB pixels.
		result.setPixels(pixels, 0, result.getWidth(), 0, 0, result.getWidth(),
				result.getHeight());
		return result;
	}

	//getting image from local to imageview
	private void getImagefromLocal(ImageView v, String imageName) {
		try {
			String path = rootDir + "/" + Foldername + "//" + subFolder + "/";
			File file = new File(path, imageName);
			FileInputStream fis = new FileInputStream(file);
			Bitmap bm = BitmapFactory.decodeStream(fis);
			v.setImageBitmap(bm);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
}
