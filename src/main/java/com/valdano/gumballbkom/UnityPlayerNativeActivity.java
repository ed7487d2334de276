/*
 * Does the same as the non-native activity, but on top of Unity's native player activity. It hands
 * mUnityPlayer to ViewUtils once created, tells VideoPlayerInterface about pause and resume, and
 * forwards permission results to MiscUtils.
 */
package com.valdano.gumballbkom;

import android.os.Bundle;

import com.obsazo.Utils.MiscUtils;
import com.obsazo.Utils.VideoPlayer.VideoPlayerInterface;
import com.obsazo.Utils.ViewUtils;

public class UnityPlayerNativeActivity extends com.unity3d.player.UnityPlayerNativeActivity
{
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Placed after super.onCreate so the parent class has finished its own setup first.
        ViewUtils.SetViews(mUnityPlayer);
    }

	// Pause is called when Home key has been pressed
    @Override 
	public void onPause() {
		super.onPause();
		VideoPlayerInterface.OnPause();
    }
    
	@Override 
	public void onResume() {
		super.onResume();
		VideoPlayerInterface.OnResume();
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Called after the superclass has handled the same permission result.
        MiscUtils.DidReceivePermissionResult(requestCode, permissions, grantResults);
    }
    
}
