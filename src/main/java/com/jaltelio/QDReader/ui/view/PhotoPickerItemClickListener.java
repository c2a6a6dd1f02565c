/*
 * Handles a tap in a photo-source picker dialog by the text of the tapped row. The 拍照 (take photo)
 * row starts the camera with its output pointed at a file built from owner.cameraDir and the
 * owner's photo name. The 图库 (gallery) row starts an image picker carrying the owner's crop
 * extras. Both launch through owner.activity.startActivityForResult, with request codes 115 and
 * 117.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltelio.QDReader.ui.dialog.ListPickerDialog;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

final class PhotoPickerItemClickListener implements
		android.widget.AdapterView.OnItemClickListener {

	final UserCenterView owner;
	private final ListPickerDialog dialog;

	PhotoPickerItemClickListener(UserCenterView userCenterView,
			ListPickerDialog photoPicker) {
		super();
		owner = userCenterView;
		dialog = photoPicker;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int index,
			long id) {
		// Rows that are not TextViews, or whose text matches neither label, are ignored and leave
		// the dialog open.
		if (view instanceof TextView) {
			String textViewName = ((TextView) view).getText().toString();
			if (textViewName != null) {
				if (textViewName.equalsIgnoreCase("拍照")) {
					if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						// With no photo name nothing is launched and the dialog stays open.
						if (UserCenterView.getPhotoName(owner) !=null) {
							// The directory and name are joined without a separator, so cameraDir
							// must already end with one.
							UserCenterView.setCameraFile(owner, 
									new File(owner.cameraDir
											+ UserCenterView.getPhotoName(owner)));
							if (!UserCenterView.getPhotoFile(owner).exists()) {
								try {
									UserCenterView.getPhotoFile(owner)
											.createNewFile();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							// If launching fails, the error is only printed and the dialog is not
							// dismissed.
							try {
								intent.putExtra(MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(UserCenterView.getPhotoFile(owner)));
								owner.activity
										.startActivityForResult(intent,
												115);
								dialog.dismiss();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} else {
						dialog.dismiss();
						Toast.makeText(owner.activity, "没有SD卡", Toast.LENGTH_SHORT).show();
					}
				} else if (textViewName.equalsIgnoreCase("图库")) {
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.addCategory(Intent.CATEGORY_OPENABLE);
					intent.setDataAndType(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							"image/*");
					UserCenterView.putCropExtras(owner, intent);
					owner.activity.startActivityForResult(intent,
							117);
					dialog.dismiss();
				}
			}
		}
	}
}
