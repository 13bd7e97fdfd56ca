/*
 * Unity player activity that stores itself in the static Instance once created and, by default,
 * answers every exit request with true at once.
 */
package com.SeltaLix.SDK;

import android.os.Bundle;

import com.SeltaLix.FireBalls.UnityPlayerActivity;

public class GameActivity extends UnityPlayerActivity {

	public static GameActivity Instance;
	public interface ExitCallback {
		void result(boolean exit);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Instance = this;
	}

	public void onExit(ExitCallback callback) {
		callback.result(true);
	}
}
