/*
 * Lets the user get text by camera, speech or typing and translate it into a language chosen from
 * two spinners. A photo from the Camera helper goes through onActivityResult to processImage,
 * which recognizes its text and passes it to translate; a speech result goes through a
 * match-picking dialog to translate. translate sends the text with the current langcode and writes
 * the answer into text_translated. Nearly every action then snapshots both spinner positions and
 * both texts into fields and calls storeSpinnerState, and initviews reads those preference keys
 * back so the screen reopens as it was left. Speaking aloud uses a single TextToSpeech engine
 * created in initviews and shut down in onDestroy.
 */
package com.zalvelin.sboxprotect.view_files.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.autofit.et.lib.AutoFitEditText;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.text.TextBlock;
import com.google.android.gms.vision.text.TextRecognizer;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.mannan.translateapi.TranslateAPI;
import com.mindorks.paracamera.Camera;
import com.zalvelin.sboxprotect.R;
import com.zalvelin.sboxprotect.objects_files.LanguageModel;
import com.zalvelin.sboxprotect.objects_files.Languages;
import com.zalvelin.sboxprotect.utils_files.AppLogs;
import com.zalvelin.sboxprotect.view_files.adapters.LanguagesAdapter;
import com.zalvelin.sboxprotect.view_files.adapters.SpinnerCustomAdapter;
import com.zalvelin.sboxprotect.view_files.views.AutoResizeTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * Activity screen for translation that also receives the TextToSpeech engine's init callback
 * through onInit.
 */
public class TranslationActivity extends AppCompatActivity
        implements TextToSpeech.OnInitListener {

    /**
     * Request code for the speech recognizer; onActivityResult matches on it to show the
     * recognized alternatives.
     */
    private static final int REQ_CODE_SPEECH_INPUT = 1;
    /**
     * Each button's listener is attached in initviews.
     */
    ImageButton takepicBtn, copyBtn, mImageSpeak, speakInputBtn, speakTranslatedBtn, clearbtn;
    ImageView image_swap, picture;
    int secondspinnerpos = 0;
    private TextToSpeech textToSpeech;
    LinearLayout mLayoutMain;
    LanguagesAdapter languagesAdapter;
    Locale loc;
    private Dialog process_tts;
    /**
     * Parts of a five-character TTS code split on "-", kept between clicks of the speak buttons.
     */
    String[] split_language_arr;
    AutoFitEditText text_input;
    AutoResizeTextView text_translated;
    /**
     * One-shot switch: when true, the next translate call is dropped and the switch is cleared.
     */
    private boolean noTranslate;
    Spinner spinner_language_from, spinner_language_to;
    /**
     * Target language code passed to the translator; replaced from Languages.langCodesEN when the
     * target spinner changes or the languages are swapped.
     */
    String langcode = "ur";
    volatile boolean activityRunning;
    private static final String TAG = "OCR";
    Button button_translate;
    /**
     * Rows shown by languagesAdapter; filter rebuilds it from filterData.
     */
    List<LanguageModel> languageData = new ArrayList<>();
    /**
     * PIC_CROP is the request code cropImage uses; DRAW_OVER_OTHER_APP_PERMISSION is the code
     * askforoverlay uses, and onActivityResult finishes the activity if the overlay right is still
     * missing.
     */
    private static final int PIC_CROP = 4, DRAW_OVER_OTHER_APP_PERMISSION = 2;
    List<LanguageModel> filterData = new ArrayList<>();
    /**
     * firstspinnerpos, secondspinnerpos, firsttxt and secondtxt are the values storeSpinnerState
     * writes and initviews reads back.
     */
    int firstspinnerpos;
    Bitmap bitmap;
    SharedPreferences preferences;
    String firsttxt = "";
    String secondtxt = "";
    /**
     * Same value as REQ_CODE_SPEECH_INPUT, but it is answered through onRequestPermissionsResult,
     * not onActivityResult.
     */
    private static final int CAMERA_PERMISSION_CODE = 1;
    /**
     * Photo helper; its bitmap is read in onActivityResult and its image file is deleted in
     * onDestroy.
     */
    Camera camera;
    private ActionBar mActionBar;

    public static final String LOG_TAG = TranslationActivity.class.getName();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initviews looks up views and before any camera result
        // arrives.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_translation);

        // Starting the overlay settings screen returns at once, so onCreate keeps going while the
        // user decides.
        askforoverlay();

        try {
            // Any builder failure is only logged and leaves camera as it was; initviews builds and
            // assigns a second instance, and that later one is the one used afterwards.
            camera = new Camera.Builder()
                    .resetToCorrectOrientation(true)// it will rotate the camera bitmap to the correct orientation from meta data
                    .setTakePhotoRequestCode(Camera.REQUEST_TAKE_PHOTO)
                    .setDirectory("pics")
                    .setName("pic_" + System.currentTimeMillis())
                    .setImageFormat("jpeg")
                    .setCompression(75)
                    .setImageHeight(1000)// it will try to achieve this height as close as possible maintaining the aspect ratio;
                    .build(this);

        } catch (Exception e) {
            AppLogs.e(TAG, "create error :" + e.toString());
            e.printStackTrace();
        }

        // Views, listeners and the TTS engine must exist before a photo result can arrive, because
        // the result handler writes to picture, mLayoutMain and text_input.
        initviews();
        // A photo is taken right away when the camera permission is already held; otherwise the
        // request is made, and onRequestPermissionsResult takes the photo on grant.
        if (hasPermission()) {
            try {
                camera.takePicture();
            } catch (Exception e) {
                Log.e(TAG, "camera error :" + e.toString());
            }
        } else {
            requestToPermission();
        }

        try {
            // getSupportActionBar can return null when the theme has no action bar; the resulting
            // exception is caught below, and the title and up arrow are then skipped.
            mActionBar = getSupportActionBar();
            mActionBar.setTitle(R.string.translation);
            mActionBar.setDisplayHomeAsUpEnabled(true);
        } catch (Throwable e) {
            // In case Activity didn't have action bar
        }
    }

    private void askforoverlay() {
        // Overlay permission is granted at install below API 23, so only newer versions need to
        // check and possibly open the settings screen.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        } else {
            if (!Settings.canDrawOverlays(this)) {
                // The package: URI opens the settings page for this app itself instead of the list
                // of all apps.
                Intent myIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                startActivityForResult(myIntent, DRAW_OVER_OTHER_APP_PERMISSION);
            }
        }
    }

    private void initviews() {

        mLayoutMain = findViewById(R.id.layout_main);
        // Progress dialog for speech; it is hidden when an utterance starts (see onInit) and
        // dismissed in onDestroy.
        process_tts = new Dialog(TranslationActivity.this);
        process_tts.setContentView(R.layout.dialog_processing_tts);
        process_tts.setTitle(getString(R.string.process_tts));


        takepicBtn = findViewById(R.id.takepicBtn);
        copyBtn = findViewById(R.id.copyBtn);
        picture = findViewById(R.id.picture);


        mImageSpeak = findViewById(R.id.mImageSpeak);
        speakInputBtn = findViewById(R.id.speakInputBtn);
        speakTranslatedBtn = findViewById(R.id.speakTranslatedBtn);
        clearbtn = findViewById(R.id.clearbtn);
        button_translate = findViewById(R.id.button_translate);

        image_swap = findViewById(R.id.image_swap);

        text_input = findViewById(R.id.text_input);
        text_translated = findViewById(R.id.text_translated);

        spinner_language_from = findViewById(R.id.spinner_language_from);
        spinner_language_to = findViewById(R.id.spinner_language_to);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Restores the last saved state; on first run the defaults are position 0 for both
        // spinners and empty texts.
        firstspinnerpos = preferences.getInt("firstspinnerpos", 0);
        secondspinnerpos = preferences.getInt("secondspinnerpos", 0);
        firsttxt = preferences.getString("firsttxt", "");
        secondtxt = preferences.getString("secondtxt", "");
        // Must run after the saved positions are loaded, since setSpinners selects firstspinnerpos
        // and secondspinnerpos.
        setSpinners();
        spinner_language_to.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                try {
                    // The target spinner's position indexes langCodesEN, because both spinners
                    // list Languages.getLangsEN() in the same order; if the index is out of range
                    // the exception is caught and langcode keeps its old value.
                    langcode = Languages.langCodesEN[position];
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The engine starts up asynchronously and calls onInit on this activity when it is ready.
        textToSpeech = new TextToSpeech(this, this);

        // Restores the texts saved by the last storeSpinnerState call.
        text_input.setText(firsttxt);
        text_translated.setText(secondtxt);

        try {
            camera = new Camera.Builder()
                    .resetToCorrectOrientation(true)// it will rotate the camera bitmap to the correct orientation from meta data
                    .setTakePhotoRequestCode(Camera.REQUEST_TAKE_PHOTO)
                    .setDirectory("pics")
                    .setName("pic_" + System.currentTimeMillis())
                    .setImageFormat("jpeg")
                    .setCompression(75)
                    .setImageHeight(1000)// it will try to achieve this height as close as possible maintaining the aspect ratio;
                    .build(this);

        } catch (Exception e) {
            AppLogs.e(TAG, "init error :" + e.toString());
        }


        takepicBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The result comes back in onActivityResult under Camera.REQUEST_TAKE_PHOTO;
                    // exceptions from the helper are only logged.
                    camera.takePicture();
                } catch (Exception e) {
                    Log.e(TAG, "camera error :" + e.toString());
                }
            }
        });


        copyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty output shows an error on the view instead of copying; otherwise the
                // translation goes to the clipboard as plain text with the label "chat".
                if (text_translated.getText().toString().equals("")) {
                    text_translated.setError(getString(R.string.nothing_copy));
                } else {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("chat", text_translated.getText().toString());
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(TranslationActivity.this, R.string.copy_clipboard, Toast.LENGTH_SHORT).show();
                }

                try {
                    // Whatever the outcome, the current positions and texts are saved so they
                    // survive leaving the screen.
                    firstspinnerpos = spinner_language_from.getSelectedItemPosition();
                    secondspinnerpos = spinner_language_to.getSelectedItemPosition();
                    firsttxt = text_input.getText().toString();
                    secondtxt = text_translated.getText().toString();
                    storeSpinnerState();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


        mImageSpeak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The recognizer language comes from the source spinner, indexing the TTS code
                // array that runs parallel to the language names.
                int langspinnerpos = spinner_language_from.getSelectedItemPosition();
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                        RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Languages.getLangCodesTTS()[langspinnerpos]);
                intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                        getString(R.string.speech_prompt));
                try {
                    // The answer comes back in onActivityResult under REQ_CODE_SPEECH_INPUT; with
                    // no recognizer installed, only a debug log is written.
                    startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
                } catch (ActivityNotFoundException a) {
                    Log.d("msg", getString(R.string.language_not_supported));
                }
                try {
                    /*saving spinner and txt translation*/
                    firstspinnerpos = spinner_language_from.getSelectedItemPosition();
                    secondspinnerpos = spinner_language_to.getSelectedItemPosition();
                    firsttxt = text_input.getText().toString();
                    secondtxt = text_translated.getText().toString();
                    storeSpinnerState();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        speakInputBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int langspinnerpos = spinner_language_from.getSelectedItemPosition();
                // Only five-character codes of the form "ab-CD" build a new Locale, split into
                // language "ab" and country "CD"; for any other length loc keeps the value from an
                // earlier press, or stays null before any.
                if (Languages.getLangCodesTTS()[langspinnerpos].length() == 5) {
                    split_language_arr = Languages.getLangCodesTTS()[langspinnerpos].split("-");
                    loc = new Locale(split_language_arr[0], split_language_arr[1]);
                }

                if (text_input.getText().toString().equals("")) {
                    text_input.setError(getString(R.string.nothing_speak));
                } else {

                    // The language is set on each press because both speak buttons share one
                    // engine and may use different languages.
                    textToSpeech.setLanguage(loc);


                    // QUEUE_FLUSH drops anything still being spoken, so pressing again restarts
                    // speech instead of queueing it.
                    textToSpeech.speak(text_input.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
                }

                try {
                    /*saving spinner and txt translation*/
                    firstspinnerpos = spinner_language_from.getSelectedItemPosition();
                    secondspinnerpos = spinner_language_to.getSelectedItemPosition();
                    firsttxt = text_input.getText().toString();
                    secondtxt = text_translated.getText().toString();
                    storeSpinnerState();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


        speakTranslatedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int langspinnerpos = spinner_language_to.getSelectedItemPosition();
                // Same locale building as the input button, but from the target spinner so the
                // translation is spoken in its own language.
                if (Languages.getLangCodesTTS()[langspinnerpos].length() == 5) {
                    split_language_arr = Languages.getLangCodesTTS()[langspinnerpos].split("-");
                    loc = new Locale(split_language_arr[0], split_language_arr[1]);
                }

                if (text_translated.getText().toString().equals("")) {
                    text_translated.setError(getString(R.string.nothing_speak));
                } else {
                    textToSpeech.setLanguage(loc);


                    textToSpeech.speak(text_translated.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
                }

                try {
                    /*saving spinner and txt translation*/
                    firstspinnerpos = spinner_language_from.getSelectedItemPosition();
                    secondspinnerpos = spinner_language_to.getSelectedItemPosition();
                    firsttxt = text_input.getText().toString();
                    secondtxt = text_translated.getText().toString();
                    storeSpinnerState();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        clearbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing empty input only shows an error; nothing is saved here, so the stored
                // text keeps its old value until another action saves.
                if (text_input.getText().toString().equals("")) {
                    text_input.setError(getString(R.string.nothing_clear));
                } else {
                    text_input.setText("");
                }

            }
        });

        image_swap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int langspinnerposfrom = spinner_language_from.getSelectedItemPosition();
                int langspinnerposTo = spinner_language_to.getSelectedItemPosition();
                // The two selections trade places, e.g. source 3 and target 7 become source 7 and
                // target 3.
                spinner_language_from.setSelection(langspinnerposTo);
                spinner_language_to.setSelection(langspinnerposfrom);
                // The old source language becomes the new target, so langcode is taken from the
                // old source position, not read from the spinner after setSelection.
                langcode = Languages.langCodesEN[langspinnerposfrom];
                // The old translation becomes the new input and is translated back into the old
                // source language.
                text_input.setText(text_translated.getText().toString());
                translate(text_input.getText().toString().trim());
                try {
                    /*saving spinner and txt translation*/
                    firstspinnerpos = spinner_language_from.getSelectedItemPosition();
                    secondspinnerpos = spinner_language_to.getSelectedItemPosition();
                    // Here firsttxt takes the translated view and secondtxt the input view, the
                    // other way round from the other handlers.
                    firsttxt = text_translated.getText().toString();
                    secondtxt = text_input.getText().toString();
                    storeSpinnerState();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        /**for button translate lisitener*/
        button_translate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    InputMethodManager inputManager = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    // getCurrentFocus can return null when no view has focus; that exception is
                    // swallowed and the keyboard is left as it is.
                    inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {
                }

                // The length check uses the untrimmed text, so input of two spaces passes and
                // translate receives an empty string.
                if (text_input.getText().toString().length() > 0) {
                    translate(text_input.getText().toString().trim());
                } else
                    Toast.makeText(TranslationActivity.this, "no input found", Toast.LENGTH_SHORT).show();

                try {
                    /*saving spinner and txt translation*/
                    firstspinnerpos = spinner_language_from.getSelectedItemPosition();
                    secondspinnerpos = spinner_language_to.getSelectedItemPosition();
                    firsttxt = text_input.getText().toString();
                    secondtxt = text_translated.getText().toString();
                    storeSpinnerState();

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Sets a static flag on MainApplicationActivity before closing, so the up arrow and
            // finishing happen together.
            MainApplicationActivity.isOpen = true;
            this.finish();
        }
        // Returning the superclass result leaves other menu items to the default handling.
        return super.onOptionsItemSelected(item);
    }

    public void setSpinners() {
        ArrayList<String> spinner_lang_array = new ArrayList<String>();
        // Both spinners list the same language names in the same order, which is what lets one
        // position index all the parallel code arrays in Languages.
        Collections.addAll(spinner_lang_array, Languages.getLangsEN());
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>
                (this, android.R.layout.simple_spinner_item, spinner_lang_array);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        SpinnerCustomAdapter customAdapter = new SpinnerCustomAdapter
                (TranslationActivity.this, spinner_lang_array);

        // A single adapter instance is shared by both spinners.
        spinner_language_from.setAdapter(customAdapter);
        // Selections come from firstspinnerpos and secondspinnerpos, read back from the
        // preferences that storeSpinnerState() writes.
        spinner_language_from.setSelection(firstspinnerpos);

        spinner_language_to.setAdapter(customAdapter);
        spinner_language_to.setSelection(secondspinnerpos);


    }

    /**
     * Sets up translate-as-you-type: non-empty input is debounced for 500 ms, so quickly typing
     * "abc" yields one translate("abc") about 500 ms after the last key instead of three calls.
     */
    public void textChangedListener() {

        // The filter drops empty text so that clearing the field starts no request.
        RxTextView.textChanges(text_input)
                .filter(charSequence -> charSequence.length() > 0)
                .debounce(500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<CharSequence>() {
                    @Override
                    public void call(CharSequence charSequence) {

                        translate(charSequence.toString().trim());
                    }
                });
        // Emptiness of the translated view is watched as well, but its handler posts a Runnable
        // with an empty body.
        RxTextView.textChanges(text_translated)
                .filter(charSequence -> charSequence.length() == 0)
                .subscribe(new Action1<CharSequence>() {
                    @Override
                    public void call(CharSequence charSequence) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                            }
                        });
                    }
                });
    }

    /**
     * Looks up the code for a language name by a linear scan over getLangsEN(); with no match it
     * returns null, and if a name appears twice the later index wins because the loop never stops
     * early.
     */
    public String langCode(String languageToLoad) {
        String languageCodeToLoad = null;
        for (int s = 0; s < Languages.getLangsEN().length; s++) {
            if (languageToLoad.equals(Languages.getLangsEN()[s])) {
                languageCodeToLoad = Languages.getLangCodeEN(s);
            }
        }
        return languageCodeToLoad;

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Speech and overlay results are handled in the switch; the photo result is checked after
        // it because its request code comes from the Camera helper.
        switch (requestCode) {
            case REQ_CODE_SPEECH_INPUT: {
                // RESULT_OK with data means the recognizer returned a list of alternatives, which
                // is shown in a dialog for the user to pick from.
                if (resultCode == RESULT_OK && data != null) {
                    final Dialog match_text_dialog = new Dialog(TranslationActivity.this);
                    match_text_dialog.setContentView(R.layout.dialog_matches_frag);
                    match_text_dialog.setTitle(getString(R.string.select_matching_text));
                    ListView textlist = match_text_dialog.findViewById(R.id.list);
                    final ArrayList<String> matches_text = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    textlist.setAdapter(new ArrayAdapter<String>(this,
                            android.R.layout.simple_list_item_1, matches_text));
                    textlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            // Picking a line fills the input, translates it and closes the dialog.
                            text_input.setText(matches_text
                                    .get(position));
                            translate(matches_text.get(position).trim());
                            match_text_dialog.dismiss();
                        }
                    });
                    match_text_dialog.show();
                }
                else {
                    // A cancelled or empty speech result closes the activity on API 23+ when
                    // overlay permission has not been given.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    } else {
                        if (!Settings.canDrawOverlays(this)) {
                            finish();
                            //Permission not granted!
                        }
                    }
                }
                break;
            }
            case DRAW_OVER_OTHER_APP_PERMISSION:{
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                } else {
                    // Returning from the overlay settings without granting it closes the activity;
                    // below API 23 nothing is checked.
                    if (!Settings.canDrawOverlays(this)) {
                        finish();
                        //Permission not granted!
                    }
                }


                break;}
        }
        // Any result but RESULT_CANCELED is accepted for the photo, and a null bitmap from the
        // helper only shows a toast.
        if (resultCode != RESULT_CANCELED && requestCode == Camera.REQUEST_TAKE_PHOTO) {

            bitmap = camera.getCameraBitmap();
            if (bitmap != null) {
                picture.setImageBitmap(bitmap);
                mLayoutMain.setVisibility(View.VISIBLE);
                // processImage reads the bitmap field that was just assigned, so the assignment
                // must come first.
                processImage();
            } else {
                mLayoutMain.setVisibility(View.VISIBLE);
                Toast.makeText(this, R.string.picture_not_taken, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void cropImage(Uri picUri) {
        try {
            // Asks a system crop activity for a 1:1 crop scaled to 256x256 pixels, returned as
            // data under PIC_CROP.
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            //indicate image type and Uri

            cropIntent.setDataAndType(picUri, "image/*");
            //set crop properties
            cropIntent.putExtra("crop", "true");
            //indicate aspect of desired crop
            cropIntent.putExtra("aspectX", 1);
            cropIntent.putExtra("aspectY", 1);
            //indicate output X and Y
            cropIntent.putExtra("outputX", 256);
            cropIntent.putExtra("outputY", 256);
            //retrieve data on return
            cropIntent.putExtra("return-data", true);
            //start the activity
            startActivityForResult(cropIntent, PIC_CROP);
        }
        //respond to users whose devices do not support the crop action
        catch (ActivityNotFoundException anfe) {
            // With no activity able to handle the crop action, the error is logged and shown as a
            // toast.
            AppLogs.e(TAG, "not found error :" + anfe.toString());
            //display an error message
            String errorMessage = "Whoops - your device doesn't support the crop action!";
            Toast toast = Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    @Override
    public void onInit(int status) {
        // Runs once the engine is ready; the initial language comes from the source spinner's
        // current position.
        int langspinnerpos = spinner_language_from.getSelectedItemPosition();
        if (status == TextToSpeech.SUCCESS) {
            String sendedlangcode = Languages.getLangCodesTTS()[langspinnerpos];
            // Unlike the speak buttons, the whole TTS code string is passed as the Locale language
            // and is not split into language and country.
            Locale locale = new Locale(sendedlangcode);

            int result = textToSpeech.setLanguage(locale);
            // A missing or unsupported language is only logged; the engine stays in use and each
            // speak press sets its language again.
            if (result == TextToSpeech.LANG_MISSING_DATA) {
                Log.d("msg", getString(R.string.language_pack_missing));
            } else if (result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.d("msg", getString(R.string.language_not_supported));
            }


            // The speak button is enabled only after a successful init.
            mImageSpeak.setEnabled(true);
            textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {

                @Override
                public void onStart(String utteranceId) {
                    Log.e("Inside", "OnStart");
                    // The processing dialog is hidden when speech actually starts.
                    process_tts.hide();
                }

                @Override
                public void onDone(String utteranceId) {
                }


                @Override
                public void onError(String utteranceId) {
                }
            });

        } else {
            // On init failure the listener is not installed and mImageSpeak is not enabled here.
            Log.e(LOG_TAG, "TTS Initilization Failed");
        }

    }


    @Override
    protected void onPause() {
        if (textToSpeech != null) {
            // Stops any speech still playing when the screen leaves the foreground; the engine
            // itself stays alive until onDestroy.
            textToSpeech.stop();
        }
        super.onPause();

    }

    @Override
    public void onDestroy() {

        if (textToSpeech != null) {
            // stop comes before shutdown so speech ends first, then the engine's resources are
            // released.
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        activityRunning = false;
        // process_tts and camera are created in initviews and the camera builder, and are used
        // here without a null check.
        process_tts.dismiss();
        camera.deleteImage();
        super.onDestroy();
    }


    /*translates the text into the selected target language*/
    private void translate(final String translated) {


        // One call is consumed by the switch: with it set, this call returns without translating,
        // and the next call translates normally.
        if (noTranslate) {
            noTranslate = false;
            return;
        }


        // The source language is "auto", so only the target comes from the UI; langcode is read
        // when the request is built, so a later spinner change does not affect a request already
        // made.
        TranslateAPI translateAPI = new TranslateAPI(
                "auto",   //Source Language
                langcode,
                translated);
        translateAPI.setTranslateListener(new TranslateAPI.TranslateListener() {
            @Override
            public void onSuccess(String translatedText) {
                // The result replaces the translated view, and the state is saved afterwards so
                // the stored translation matches what is shown.
                text_translated.setText(translatedText);

                try {
                    /*saving spinner and txt translation*/
                    firstspinnerpos = spinner_language_from.getSelectedItemPosition();
                    secondspinnerpos = spinner_language_to.getSelectedItemPosition();
                    firsttxt = text_input.getText().toString();
                    secondtxt = text_translated.getText().toString();
                    storeSpinnerState();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorText) {
                // A failure is only logged, and the previous translation stays on screen.
                Log.d("TAGTRANSLATE", "onFailure: " + errorText);
            }
        });


    }


    /**
     * Rebuilds languageData from filterData, keeping entries whose lower-cased title contains
     * text; the query is not lower-cased, so "en" matches a title "English" but "En" does not, and
     * an empty query matches every entry.
     */
    public void filter(String text) {
        languageData.clear();
        if (text.length() == 0) {
            languageData.clear();
        }
        for (int i = 0; i < filterData.size(); i++) {
            if (filterData.get(i).getTitle().toLowerCase().contains(text)) {
                LanguageModel language = new LanguageModel();
                language.setIcon(filterData.get(i).getIcon());
                language.setTitle(filterData.get(i).getTitle());
                // Entries with a title already in languageData are skipped, so duplicate titles in
                // filterData appear once.
                boolean isListed = false;
                for (LanguageModel listed : languageData) {
                    isListed = isListed || listed.getTitle().equals(language.getTitle());
                }
                if (!isListed) {
                    languageData.add(language);
                }
            }
            // The adapter is notified on every pass of the loop, once per filterData entry, not
            // once at the end.
            languagesAdapter.notifyDataSetChanged();
        }
    }


    public static int getWidth(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Returns the default display's width in pixels as reported by its DisplayMetrics.
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }


    /* Operations */
    private void processImage() {

        // Create the TextRecognizer
        final TextRecognizer detector = new TextRecognizer.Builder(getApplicationContext()).build();

        // The recognizer may not be ready on the device, for example while its data is still
        // unavailable; in that case only a log line is written and the input is left unchanged.
        if (detector.isOperational()) {
            // Detect the text
            Frame frame = new Frame.Builder().setBitmap(bitmap).build();
            SparseArray<TextBlock> textBlocks = detector.detect(frame);

            StringBuilder detectedText = new StringBuilder();
            // Every block's text is followed by a newline, so blocks "A" and "B" give "A\nB\n",
            // which is trimmed to "A\nB" before being translated.
            for (int i = 0; i < textBlocks.size(); i++) {
                TextBlock textBlock = textBlocks.valueAt(i);
                detectedText.append(textBlock.getValue());
                detectedText.append("\n");
            }
            // The untrimmed text is shown in the input, while the trimmed text is sent to
            // translate.
            text_input.setText(detectedText.toString());
            translate(detectedText.toString().trim());
            try {
                firstspinnerpos = spinner_language_from.getSelectedItemPosition();
                secondspinnerpos = spinner_language_to.getSelectedItemPosition();
                firsttxt = text_input.getText().toString();
                secondtxt = text_translated.getText().toString();
                storeSpinnerState();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else
            Log.d(TAG, "processImage: not operational");

    }

    /*
     * Save the state of the two spinners and the texts to the preferences
     */
    public void storeSpinnerState() {
        // Writes the four keys initviews reads back, taking whatever the fields held at the time
        // of the call.
        preferences = PreferenceManager
                .getDefaultSharedPreferences(this);

        // Get the actual preferences editor from the returned object
        SharedPreferences.Editor edit = preferences.edit();
        // Save the values to the Preferences
        edit.putInt("firstspinnerpos", firstspinnerpos);
        edit.putInt("secondspinnerpos", secondspinnerpos);
        edit.putString("firsttxt", firsttxt);
        edit.putString("secondtxt", secondtxt);

        edit.apply();
        edit.commit();
    }

    public void checkPermission(String permission, int requestCode) {
        // When the permission is already granted, no request is made and only the layout and a
        // toast are shown.
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_DENIED) {
            // The answer comes back through onRequestPermissionsResult with the given requestCode.
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        } else {
            mLayoutMain.setVisibility(View.VISIBLE);
            Toast.makeText(this, R.string.permission_granted, Toast.LENGTH_SHORT).show();
        }
    }

    public boolean hasPermission() {
        // Only the camera permission is checked here; onCreate decides from it whether to take a
        // picture at once or to ask first.
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }


    private void requestToPermission() {
        try {
            // The user's answer arrives in onRequestPermissionsResult under
            // CAMERA_PERMISSION_CODE.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                    CAMERA_PERMISSION_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_PERMISSION_CODE) {
            // An empty grantResults array, for example when the request was interrupted, is
            // treated as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // On grant the layout is shown and the photo that onCreate could not take is taken
                // now.
                mLayoutMain.setVisibility(View.VISIBLE);
                try {
                    camera.takePicture();
                } catch (Exception e) {
                    Log.e(TAG, "camera error :" + e.toString());
                }
                Toast.makeText(this, getString(R.string.camera_permission_granted), Toast.LENGTH_SHORT).show();

            } else {

                // On denial only a toast is shown; no photo is taken and the activity stays open.
                Toast.makeText(this, getString(R.string.camera_permission_denied), Toast.LENGTH_SHORT).show();

            }
        }
    }


    private void showDialogPermission() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog cannot be dismissed with back or an outside tap, so the user must choose one
        // of the two buttons.
        builder.setCancelable(false);
        builder.setMessage(R.string.read_external_storage_permission);
        builder.setPositiveButton(getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        // OK asks for the camera permission again; Close finishes the activity.
                        requestToPermission();
                    }
                });
        builder.setNegativeButton(getString(R.string.close),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        TranslationActivity.this.finish();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
