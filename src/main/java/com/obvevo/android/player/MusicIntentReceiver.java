/*
 * Turns system audio broadcasts into commands for MusicService. Unplugging headphones triggers a
 * pause. A media-button broadcast is mapped by key code onto a service start intent whose action
 * asks for toggle, play, pause, stop, next or previous. Only key-down events act, and key codes
 * without a case start nothing.
 */
package com.obvevo.android.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Toast;

import com.obvevo.dev.bajao.util.Log;

public class MusicIntentReceiver extends BroadcastReceiver {
	private String tag=MusicIntentReceiver.class.getSimpleName();
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(tag,"MusicIntentReceiver.onReceive() "+intent +"  (context ) "+context+" (Extra) "+intent.getExtras());
		String action=intent.getAction();
		Log.d(tag,"action : "+action);
		// This broadcast arrives when audio is about to move from headphones to the speaker, so
		// pausing here keeps playback from suddenly sounding aloud.
		if (intent.getAction().equals(android.media.AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
	        Toast.makeText(context, "Headphones disconnected.", Toast.LENGTH_SHORT).show();
	        // send an intent to our MusicService to telling it to pause the audio
	        context.startService(new Intent(context, MusicService.class).
	                setPackage(context.getPackageName()).
	                setAction("com.obvevo.dev.bajao.pause"));
	    }else if(intent.getAction().equals(android.content.Intent.ACTION_MEDIA_BUTTON))
        {
            // The pressed key arrives as a KeyEvent extra under EXTRA_KEY_EVENT.
            KeyEvent keyEvent = (KeyEvent)intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
            Log.d(tag,"keyEvent "+keyEvent);
            // Each press sends both a down and an up broadcast. Acting on both would send every
            // command twice, and two toggles would cancel each other out.
            if(keyEvent.getAction()!=KeyEvent.ACTION_DOWN){
        	  	Log.d(tag,"action is not down so returning ");
            	return;
            	}
            // One explicit intent to MusicService is built here, and each case only sets its
            // action before starting the service.
            Intent mIntent=new Intent(context, MusicService.class);
            switch (keyEvent.getKeyCode()) {
            case KeyEvent.KEYCODE_HEADSETHOOK:
	        case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
	            // HEADSETHOOK(79) and PLAY_PAUSE(85) toggle pause state.
	        	Log.d(tag, "ACTION_TOGGLE_PLAYBACK");
	        	mIntent.setAction("com.obvevo.dev.bajao.togglePlayPause");
	        	context.startService(mIntent);
	            break;
	        // The PLAY and PAUSE keys get their own actions rather than the toggle, so the
	        // resulting state does not depend on the current one.
	        case KeyEvent.KEYCODE_MEDIA_PLAY:
	            // PLAY(126) start play state.
	        	Log.d(tag, "ACTION_TOGGLE_PLAYBACK");
	        	mIntent.setAction("com.obvevo.dev.bajao.play");
	        	context.startService(mIntent);
	            break;
	        case KeyEvent.KEYCODE_MEDIA_PAUSE:
	            // PAUSE(127) pause the current state.
	        	Log.d(tag, "ACTION_PAUSE");
	        	mIntent.setAction("com.obvevo.dev.bajao.pause");
	        	context.startService(mIntent);
	            break;
	        case KeyEvent.KEYCODE_MEDIA_STOP:
	            // STOP(86) stop the current state.
	        	Log.d(tag, "ACTION_STOP");
	        	mIntent.setAction("com.obvevo.dev.bajao.stop");
	        	context.startService(mIntent);
	            break;
	        case KeyEvent.KEYCODE_MEDIA_NEXT:
	            // NEXT(87) move next the current state.
	        	Log.d(tag, "ACTION_NEXT");
	        	mIntent.setAction("com.obvevo.dev.bajao.next");
	        	context.startService(mIntent);
	        	break;
	        case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
	            // PREVIOUS(88) move previous the current state.
	        	Log.d(tag, "ACTION_PREVIOUS");
	        	mIntent.setAction("com.obvevo.dev.bajao.previous");
	        	context.startService(mIntent);
	            break;
            } 
        }
	}
}
