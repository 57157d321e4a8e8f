/*
 * Shows the main on/off screen for caller-name speaking and keeps four things in step: the
 * receiver, a saved working flag, an ongoing notification and the look of the buttons. On creation
 * it starts a text-to-speech data check and reads the saved notification and working flags. A
 * passing check builds a Speaker, and any other result opens the voice-data installer. Once the
 * view is inflated, manageComponents applies the saved state, and each tap on the service button
 * then toggles those same four things. If the Speaker was created, it is torn down when the
 * fragment detaches.
 */
package ir.hi.callernamespeaker.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import ir.hi.callernamespeaker.R;
import ir.hi.callernamespeaker.base.BaseFragment;
import ir.hi.callernamespeaker.tts.ReceiverManager;
import ir.hi.callernamespeaker.tts.Speaker;
import ir.hi.callernamespeaker.utils.ButtonColorUtils;
import ir.hi.callernamespeaker.utils.NotificationUtils;
import ir.hi.callernamespeaker.utils.PrefUtils;
import ir.hi.callernamespeaker.utils.RateUtils;

public class MainFragment extends BaseFragment {
    private ImageButton status;
    private Button service;
    private Button settings;
    private Button rate_button;

    private Speaker speaker;
    /**
     * Request code that ties the TTS data check started in checkTTS to its answer in
     * onActivityResult; results carrying any other request code are ignored there.
     */
    private static final int CHECK_CODE = 5;
    private PackageManager pm;
    private NotificationManager notificationManager;
    /**
     * Read only once in onCreate, so a change to the notification setting made later in settings
     * is picked up only when the fragment is created again.
     */
    boolean notification;
    /**
     * Mirrors the saved working flag; every change to it is written back through
     * PrefUtils.setServiceWorking, so the next creation of the fragment restores the same state.
     */
    boolean isWorking;
    private AudioManager audioManager;

    public static MainFragment newInstance() {
        return new MainFragment();
    }

    public MainFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pm = getActivity().getPackageManager();
        // The check starts before any view exists, and its answer arrives later through
        // onActivityResult, not as a return value here.
        checkTTS();
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        notification = PrefUtils.isNotificationOn(getActivity());
        isWorking = PrefUtils.isServiceWorking(getActivity());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view  = inflater.inflate(R.layout.fragment_main2, container, false);
        status = (ImageButton) view.findViewById(R.id.button_status);
        service = (Button) view.findViewById(R.id.button_service);
        settings = (Button) view.findViewById(R.id.button_settings);
        rate_button = (Button) view.findViewById(R.id.button_rateapp);
        rate_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RateUtils.rateApp(getActivity());
            }
        });
        // Must run after the findViewById calls above, because it sets the status background and
        // the service button's text and colour.
        manageComponents();
        service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the state. When working, the receiver is turned off, the
                // notification is cancelled and the button offers to start. Otherwise the receiver
                // is turned on and the button offers to stop, and the notification is created only
                // if the saved setting allowed it.
                if(isWorking) {
                    ReceiverManager.Manager.INSTANCE.turnOffReceiver(pm, getActivity());
                    NotificationUtils.cancelNotification(notificationManager);
                    isWorking = false;
                    PrefUtils.setServiceWorking(getActivity(), isWorking);
                    status.setBackgroundResource(R.drawable.p_off);
                    service.setText(getActivity().getText(R.string.start_service));
                    ButtonColorUtils.setButtonColor(service, ContextCompat.getColorStateList(
                            getActivity(), R.color.colorServiceOn));
                } else {
                    ReceiverManager.Manager.INSTANCE.turnOnReceiver(pm, getActivity());
                    isWorking = true;
                    PrefUtils.setServiceWorking(getActivity(), isWorking);
                    status.setBackgroundResource(R.drawable.p_on);
                    service.setText(getActivity().getText(R.string.stop_service));
                    if(notification)
                        NotificationUtils.createNotification(getActivity(), notificationManager);
                    ButtonColorUtils.setButtonColor(service, ContextCompat.getColorStateList(
                            getActivity(), R.color.colorAccent));
                }
            }
        });
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SettingsActivity.class));
            }
        });
        return view;
    }

    /**
     * Applies the saved isWorking value to the receiver, the notification and the widgets without
     * changing the value itself. It repeats the click handler's two branches, so the screen
     * matches the stored state each time the view is created.
     */
    private void manageComponents() {
        if(!isWorking) {
            ReceiverManager.Manager.INSTANCE.turnOffReceiver(pm, getActivity());
            isWorking = false;
            PrefUtils.setServiceWorking(getActivity(), isWorking);
            NotificationUtils.cancelNotification(notificationManager);
            status.setBackgroundResource(R.drawable.p_off);
            ButtonColorUtils.setButtonColor(service, ContextCompat.getColorStateList(
                    getActivity(), R.color.colorServiceOn));
            service.setText(getActivity().getText(R.string.start_service));
        } else {
            ReceiverManager.Manager.INSTANCE.turnOnReceiver(pm, getActivity());
            isWorking = true;
            PrefUtils.setServiceWorking(getActivity(), isWorking);
            if(notification)
                NotificationUtils.createNotification(getActivity(), notificationManager);
            status.setBackgroundResource(R.drawable.p_on);
            service.setText(getActivity().getText(R.string.stop_service));
            ButtonColorUtils.setButtonColor(service, ContextCompat.getColorStateList(
                    getActivity(), R.color.colorAccent));
        }
    }

    private void checkTTS() {
        Intent checkTTSIntent = new Intent();
        // Asks the installed speech engine to verify its voice data; the result code is compared
        // with TextToSpeech.Engine.CHECK_VOICE_DATA_PASS.
        checkTTSIntent.setAction("android.speech.tts.engine.CHECK_TTS_DATA");
        startActivityForResult(checkTTSIntent, CHECK_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CHECK_CODE) {

            // Any result but a pass, including a cancelled check, opens the installer.
            if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                // The Speaker is built only after a passing check, so speaker stays null in every
                // other case.
                speaker = new Speaker(getActivity());
            } else {
                Intent installIntent = new Intent();
                installIntent.setAction(
                        "android.speech.tts.engine.INSTALL_TTS_DATA");
                startActivity(installIntent);
            }
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The speaker only exists when the TTS data check succeeded
        if (speaker != null) {
            speaker.tearDown();
        }
    }
}
