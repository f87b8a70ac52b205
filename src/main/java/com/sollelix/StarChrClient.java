package com.sollelix;

import android.annotation.TargetApi;
import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.unity3d.player.UnityPlayer;

import java.io.File;

/**
 * Chrome client that grants permissions by page origin and hands file chooser requests to Unity.
 */
public class StarChrClient extends WebChromeClient {

    String TAG = "unity";
    String mCameraPhotoPath = "";
    public String _nameObject = "unity";
    public String _nameFunc = "unity";

    private Activity _activity;
    public void Init(Activity activity){
        _activity=activity;
    }

    @Override
    public void onPermissionRequest(final PermissionRequest request) {
        Log.d(TAG, "onPermissionRequest");
        // Uses the activity given to Init, so Init must be called before any page asks for
        // permissions.
        _activity.runOnUiThread(new Runnable() {
            @Override
            @TargetApi(Build.VERSION_CODES.M)
            public void run() {
                Log.d(TAG, request.getOrigin().toString());

                // Only pages loaded from local files get the requested resources
                if(request.getOrigin().toString().equals("file:///")) {
                    Log.d(TAG, "GRANTED");
                    request.grant(request.getResources());
                } else {
                    Log.d(TAG, "DENIED");
                    request.deny();
                }
            }
        });
    }


    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mFilePathCallback;

    private Uri mCapturedImageURI = null;

    /**
     * Keeps filePathCallback for the photo Unity picks and sends "load_photo" to the configured
     * object and method; SetPhoto answers it.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        mFilePathCallback = filePathCallback;
        UnityPlayer.UnitySendMessage(_nameObject,_nameFunc,"load_photo");
        return true;
    }

    /**
     * Hands the photo at path to the page's pending file input; an empty path cancels it.
     */
    public void SetPhoto(String path) {
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(TextUtils.isEmpty(path) ? null : new Uri[]{Uri.fromFile(new File(path))});
            mFilePathCallback = null;
        }
    }
}
