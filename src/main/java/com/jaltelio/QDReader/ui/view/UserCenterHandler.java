/*
 * Handles results posted for the user center view, dispatching on msg.what. Case 1 is the user
 * profile, 2 the reward list, 3 a check-in response, 4 a response that must succeed before the
 * photo chooser opens, and 5 a head-image upload result with the bitmap in the message bundle.
 * Each case expects a JSONObject in msg.obj and shows a network-failure toast when it is null.
 * Case 1 stores userCenterData on the owner, and case 5 later reads it to build the local
 * head-image path.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.jaltelio.QDReader.sign.CalendarActivity;
import com.jaltelio.QDReader.ui.GroupActivity.UserCenterActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import org.json.JSONObject;

final class UserCenterHandler extends Handler {
	final UserCenterView owner;
	UserCenterHandler(UserCenterView o) { owner = o; }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1 : {
                JSONObject jsonObject = (JSONObject) msg.obj;
                // The loading indicator hides whether or not the fetch succeeded.
                owner.userCenterView.loadingLayout.setVisibility(View.GONE);
                try {
                    if (jsonObject != null) {
                        owner.userCenterData = jsonObject.getJSONObject("Data");
                        // Mobile charge counts as open when the MobileCharge key is present,
                        // whatever its value.
                        owner.app.mobileChargeOpen = owner.userCenterData.has("MobileCharge");
                        String dataLog = "jsonData===" + owner.userCenterData;
                        // TaskInfo must be present. Without it, the chained optInt throws into the
                        // catch below and nothing after it in this case runs.
                        owner.unfinishedTaskCount = owner.userCenterData.optJSONObject("TaskInfo").optInt("UnFinishCount");
                        String unFinishLog = "unFinishCount===" + owner.unfinishedTaskCount;
                        // Result -1 shows the logged-out layout and 0 the logged-in one. Any other
                        // value changes neither.
                        if (jsonObject.getInt("Result") == -1) {
                            owner.userCenterView.setLoggedInView(false);
                        } else if (jsonObject.getInt("Result") == 0) {
                            owner.userCenterView.setLoggedInView(true);
                            if (owner.userCenterData.has("CheckInInfo")) {
                                int todayCheck = owner.userCenterData.optJSONObject("CheckInInfo").optInt("TodayCheckIn");
                                // isRefreshing is true only when TodayCheckIn is 1. Without
                                // CheckInInfo it keeps its previous value.
                                owner.isRefreshing = todayCheck == 1 ? true : false;
                            }
                            UserCenterView.updateUserInfo(owner);
                            // The payment notice shows when the new balance exceeds the stored one
                            // while showPaymentNotice is set. For example, stored 100 and new 150
                            // shows it and clears the flag.
                            if (owner.userCenterData.getInt("Balance") > owner.activity.app.balanceAlert && owner.activity.app.showPaymentNotice) {
                                owner.activity.showNotification("您的充值已到账", "您的充值已经到账，详情关注充值记录");
                                owner.activity.app.showPaymentNotice = false;
                            }
                            // The stored balance is updated on every logged-in result, so the next
                            // comparison uses this value.
                            owner.activity.app.balanceAlert = owner.userCenterData.getInt("Balance");
                            owner.downloadAppView.load("UserCenter");
                            UserCenterView.showNewMissionNow(owner);
                        }
                    } else {
                        Toast.makeText(owner.activity, "加载失败，请检查网络", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 2:{
                JSONObject jsonObject = (JSONObject) msg.obj;
                try {
                    // rewardList is replaced only on Result 0. Any other result gets the same
                    // failure toast as a null response.
                    if (jsonObject != null && jsonObject.getInt("Result") == 0) {
                        owner.rewardList = jsonObject.getJSONArray("Data");
                        UserCenterView.initGalleryAdapter(owner);

                    } else {
                        Toast.makeText(owner.activity, "加载失败，请检查网络", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case  3: {
                JSONObject jsonObject = (JSONObject) msg.obj;
                try {
                    if (jsonObject == null) {
                        Toast.makeText(owner.activity, "加载失败，请检查网络", Toast.LENGTH_LONG).show();
                        break;
                    } else {
                        int result = jsonObject.getInt("Result");
                        String message = jsonObject.getString("Message");
                        // -2 starts the login flow; 0 shows the server message and opens the
                        // calendar. -4 opens the calendar with no toast, and any other result only
                        // shows the message.
                        if (result == -2) {
                            owner.activity.startLoginFlow();
                        } else if (result == 0) {
                            Toast.makeText(owner.activity, message, Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(owner.activity, CalendarActivity.class);
                            owner.activity.startActivity(intent);
                        } else if (result == -4){
                            Intent intent = new Intent(owner.activity, CalendarActivity.class);
                            owner.activity.startActivity(intent);
                        } else if (result != 0 && result != -2 && result != -4) {
                            Toast.makeText(owner.activity, message, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 4: {
                // The progress dialog is dismissed before the null check, so it closes on every
                // outcome.
                UserCenterActivity.dismissDialog(UserCenterView.getProgressDialog(owner));
                JSONObject jsonObject = (JSONObject) msg.obj;
                if(jsonObject == null) {
                    Toast.makeText(owner.activity, "加载失败，请检查网络", Toast.LENGTH_LONG).show();
                } else {
                    // optInt gives 0 when Result is missing, which this branch treats as success.
                    int result = jsonObject.optInt("Result");
                    String message=jsonObject.optString("Message");
                    if (result == 0) {
                        UserCenterView.showPhotoChooser(owner);
                    } else {
                        Toast.makeText(owner.activity, message, Toast.LENGTH_LONG).show();
                    }
                }
                break;
            }
            case 5: {
                UserCenterActivity.dismissDialog(UserCenterView.getProgressDialog(owner));
                JSONObject jsonObject = (JSONObject) msg.obj;
                if(jsonObject == null) {
                    Toast.makeText(owner.activity, "加载失败，请检查网络", Toast.LENGTH_LONG).show();
                } else {
                    int result = jsonObject.optInt("Result");
                    String message = jsonObject.optString("Message");
                    // The bitmap travels in the message bundle under "Bitmap", separate from the
                    // JSON in obj.
                    Bitmap bitmap = (Bitmap)msg.getData().get("Bitmap");
                    if (result == 0) {
                        FileOutputStream fileOutputStream = null;
                        try {
                            // Path derived once from the HeadImage URL: the text between the last
                            // "/" and the last "." (or the end, with no "." after it) plus ".jpg",
                            // e.g. ".../x/face.png" gives imageDir + "face.jpg".
                            if (owner.localHeadImagePath == null) {
                                String imagePath = owner.userCenterData.optString("HeadImage");
                                int nameStart = imagePath.lastIndexOf("/") + 1;
                                int nameEnd = imagePath.lastIndexOf(".");
                                owner.localHeadImagePath = owner.activity.app.getStorage().getImageDir() + imagePath.substring(nameStart, nameEnd < nameStart ? imagePath.length() : nameEnd) + ".jpg";
                                String newPathLog = "filePath===" + owner.localHeadImagePath;
                            }
                            String pathLog = "filePath===" + owner.localHeadImagePath;
                            // If opening the file fails, the stream stays null. The bitmap is then
                            // still shown but not saved.
                            fileOutputStream = new FileOutputStream(new File(owner.localHeadImagePath));
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        if (fileOutputStream != null) {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                        }
                        owner.headImage.setImageBitmap(bitmap);
                        // Temporary head-image copies are deleted from the image dir's temp folder
                        // and, when cameraDir is set, from cameraDir. Both are found by
                        // getHeadImageFileName.
                        File tempFile = new File(owner.app.getStorage().getImageDir() + "temp/" + UserCenterView.getHeadImageFileName(owner));
                        if (tempFile.exists()) {
                            tempFile.delete();
                        }
                        if (owner.cameraDir != null && UserCenterView.getHeadImageFileName(owner) != null) {
                            tempFile = new File(owner.cameraDir, UserCenterView.getHeadImageFileName(owner));
                            if (tempFile.exists()) {
                                tempFile.delete();
                            }
                        }
                    }
                    // The server message is toasted for success and failure alike.
                    Toast.makeText(owner.activity, message, Toast.LENGTH_LONG).show();
                }
                break;
            }
        }
    }
}
