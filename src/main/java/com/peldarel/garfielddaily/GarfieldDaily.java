/*
 * Shows one daily comic strip image per date in a full-screen activity, moving by day, to today,
 * to a random or picked date, or through a keyword search result list, with pan and zoom, saving
 * as PNG and posting to Facebook. Most navigation paths set date, or comicList and comicListPtr,
 * and then call showImage, which builds the image address and starts a DownloadImageTask whose
 * onPostExecute installs the drawable under the shared transform matrix. The overlay controls are
 * toggled by onFadeShow, driven by a ten-second TimerTask that doTimer restarts on interaction and
 * stopTimer cancels while a dialog or input needs the controls. A search runs as two chained
 * AsyncTasks, showProgress then getSearchResults, and a startup splash task first reads the image
 * base location into URLLocation. Date, list, pointer and search text are carried across activity
 * recreation by onSaveInstanceState and RestoreInstanceState.
 */
package com.peldarel.garfielddaily;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;

/**
 * The activity is its own click listener for the buttons and search field and its own touch
 * listener for the comic image, so taps on the image can re-enter onClick with a button as the
 * view.
 */
public class GarfieldDaily extends Activity implements View.OnClickListener, View.OnTouchListener {
	/**
	 * Set true when a download succeeds and false when it fails; while false, onTouch ignores
	 * gestures and onFadeShow leaves the image height and matrix alone.
	 */
	private boolean bComicOK = true;
	/**
	 * Permits one automatic rerun of getSearchResults when the error text contains
	 * FileNotFoundException; searchComics sets it back to true for each new search.
	 */
	private boolean bRedoSearch = true;
	private Button prevBtn;
	private Button nextBtn;
	private Button todayBtn;
	private Button randomBtn;
	private Button emailBtn;
	private Button moreBtn;
	private Button fbBtn;
	private Button dateBtn;
	private EditText edittext;
	/**
	 * 1 while the controls are hidden and 0 while shown; onFadeShow flips it, and the timer task
	 * calls onFadeShow only when it is 0, so the timer can hide the controls but not bring them
	 * back.
	 */
	private int fadeOut;
	/**
	 * When 1, the next onFadeShow call changes nothing and just resets it to 0; a double-tap zoom
	 * sets it so the show/hide toggle queued by the first tap of the pair is dropped.
	 */
	private int doFadeOut;
	private int displayWidth;
	private int displayHeight;
	/**
	 * Stays 0 until the first image arrives; DownloadImageTask then stores that image's minimum
	 * width and uses it once to centre the image horizontally.
	 */
	private int imageWidth;
	/**
	 * Display density factor from DisplayMetrics; it scales the pixel offsets in onFadeShow and
	 * selects the start-up zoom and centring branches.
	 */
	private float den;
	private Date date; // displayed date
	private Date today; // system time
	private Date beginDate; // date of the first comic
	/**
	 * Time in milliseconds of the last single tap-down on the image; onTouch treats a new down
	 * within 300 ms of it as a double tap and an up within 100 ms of it as a quick tap.
	 */
	private Long lastTap;
	/**
	 * The single pending hide task; doTimer replaces it and stopTimer cancels it and clears the
	 * field.
	 */
	private TimerTask timertask = null;
	/**
	 * Created on the UI thread, so runnables posted from the Timer's thread reach onFadeShow on
	 * the UI thread, where views may be changed.
	 */
	private final Handler fadehandler = new Handler();
	/**
	 * One Timer thread shared by the doTimer tasks; cancelling a task leaves the timer usable for
	 * the next schedule.
	 */
	private Timer t = new Timer();
	static final int DATE_DIALOG_ID = 0;
	private DatePickerDialog datepicker;
	/**
	 * null means date mode, where prev and next step date by a day; non-null means search mode,
	 * where they move comicListPtr through the list instead.
	 */
	private ComicsList comicList = null;
	/**
	 * Index into comicList; prev and next wrap it at both ends and it is saved and restored with
	 * the instance state.
	 */
	private Integer comicListPtr = 0;
	/**
	 * Holds the dialog most recently opened by a download or search task; each onPostExecute
	 * dismisses whatever the field refers to at that moment.
	 */
	private ProgressDialog progressDialog = null;
	/**
	 * Stored age answer: "0" means not yet asked, "1" yes and "2" no; it is kept in the app's
	 * private preferences and only "1" lets the Facebook button proceed.
	 */
	private String AgeCode = "0";
	/**
	 * Built on the first Facebook press that passes the age check; later presses skip sign-in and
	 * post straight away with the stored fbName.
	 */
	private Facebook facebook = null;
	private String fbName = "";
	private AsyncFacebookRunner mAsyncRunner;
	/**
	 * Base for image downloads: showImage swaps the fixed prefix of each built address for this
	 * value, and the splash task replaces it with the location read from the remote XML when that
	 * read returns a non-empty string.
	 */
	private String URLLocation = "http://support.comics-daily.example/comics/ga/";
	/**
	 * The latest image download; showImage cancels it before starting another so a slower earlier
	 * reply cannot replace the newer comic.
	 */
	private DownloadImageTask task;
	
	/**
	 * Twelve MM/DD/YYYY strings read by onActivityResult at index resultCode - 10, so result codes
	 * 10 through 21 select them; resultCode 12, for example, picks index 2.
	 */
	private static String[] firsts = {
		"06/19/1978", "06/19/1978", "08/07/1978", "08/08/1978", "10/23/1978", "06/26/1979",
		"09/03/1979", "10/19/1979", "12/17/1980", "02/13/1980", "02/13/1980", "05/17/1983"
	};

   	/**
   	 * Receives the picked date, keeps it only inside the range from beginDate to today, and
   	 * otherwise restores the previous date and shows a message.
   	 */
   	private DatePickerDialog.OnDateSetListener mDateSetListener =
        new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, 
                                  int monthOfYear, int dayOfMonth) {
                // The change is applied only while the picker's view is on screen.
                if (view.isShown()) {
                	// Captures the previous date before date is changed, so both rejection
                	// branches can put it back.
                	Calendar newCal = Calendar.getInstance();
                	newCal.setTime(date);
                	date = (Date) date.clone(); // date can be beginDate or today itself after a stopped step
                	date.setDate(1); // so that setYear and setMonth cannot roll over into the next month
                	date.setYear(year - 1900);
                	date.setMonth(monthOfYear); // monthOfYear is 0-based, as setMonth expects
                	date.setDate(dayOfMonth);	// This value should be in range 1-31
                	// today was refreshed when the picker dialog was built in onCreateDialog, so
                	// the upper bound is the time the picker was opened.
                	if (date.after(today)) { // past the last comic published
                		date = newCal.getTime();
                		showMsg("Sorry, this date is past the last comic published.");
                		doTimer();
                	}
                	else if (date.before(beginDate)) { // before the first comic
                		date = newCal.getTime();
                		showMsg("Sorry, this date is before the first comic was published on 06/19/1978.");
                		doTimer();
                	}
                	else { // load image from web
                		// A picked date leaves search mode: the list, pointer and search text are
                		// cleared before loading by date.
                		comicList = null;
                		comicListPtr = 0;
                		edittext.setText("");
                		showImage();
                	}
                }
             }
        };

	// These matrixes will be used to scale points of the image
	Matrix matrix = new Matrix();
	/**
	 * Snapshot of matrix taken at the start of a drag or pinch; each move rebuilds matrix from it,
	 * so offsets and scale factors are measured from the gesture start and do not compound.
	 */
	Matrix savedMatrix = new Matrix();
	/**
	 * The last transform applied to the image; a newly downloaded comic starts from it, so pan and
	 * zoom carry over from one comic to the next.
	 */
	Matrix comicMatrix = new Matrix();
	// We can be in one of these 3 states
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	/**
	 * Current gesture state for ACTION_MOVE: DRAG pans, ZOOM scales, NONE leaves the matrix alone.
	 */
	int mode = NONE;
	// Remember some things for zooming
	PointF start = new PointF();
	/**
	 * Midpoint of the two fingers when a pinch starts, used as the scaling pivot.
	 */
	PointF mid = new PointF();
	/**
	 * Finger spacing in pixels when a pinch starts; the pinch scale is the current spacing divided
	 * by it.
	 */
	float oldDist = 1f;
	/**
	 * Position in the double-tap zoom cycle, between 1 and 3, reset to 1 by the splash and restore
	 * paths.
	 */
	private int zoomPos;
	/**
	 * 1 while double taps zoom in by 2 and 0 while they zoom out by 0.5; onTouch reverses it at
	 * the ends of the cycle.
	 */
	private int zoomDir;

    /**
     * Options menu item ids; applyMenuChoice maps each one to the matching button's onClick path.
     */
    public static final int TODAY_ID = 2;
    public static final int SELDATE_ID = 3;
    public static final int RANDATE_ID = 4;
    public static final int EMAIL_ID = 5;
    public static final int FACEBOOK_ID = 6;
    public static final int MORE_ID = 7;
    public static final int EXIT_ID = 8;
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Builds the full-screen UI, wires the buttons and search field, reads the stored age
        // answer, then either starts the splash and first load or rebuilds the previous state from
        // the bundle.
        super.onCreate(savedInstanceState);
        
        // Window features must be requested before setContentView, which is why this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);      
        
        setContentView(R.layout.main);
        
        prevBtn = (Button)findViewById(R.id.PrevBtn);
        prevBtn.setOnClickListener(this);
        nextBtn = (Button)findViewById(R.id.NextBtn);
        nextBtn.setOnClickListener(this);              
        dateBtn = (Button)findViewById(R.id.DateBtn);
        dateBtn.setOnClickListener(this);
        todayBtn = (Button)findViewById(R.id.TodayBtn);
        todayBtn.setOnClickListener(this);
        randomBtn = (Button)findViewById(R.id.RandomBtn);
        randomBtn.setOnClickListener(this);              
        emailBtn = (Button)findViewById(R.id.EmailBtn);
        emailBtn.setOnClickListener(this);
        moreBtn = (Button)findViewById(R.id.MoreBtn);
        moreBtn.setOnClickListener(this);      
        fbBtn = (Button)findViewById(R.id.FacebookBtn);
        fbBtn.setOnClickListener(this);                
        
        date = new Date(); // set range from 06/19/1978 through today
        today = new Date();
        // The deprecated Date(String) constructor parses the month/day/year form used here and in
        // firsts.
        beginDate = new Date("06/19/1978");
        lastTap = date.getTime();
        fadeOut = 0;
        doFadeOut = 0;
        imageWidth = 0;
        // Width and height are in raw pixels and are read once; the thirds used by onTouch and the
        // centring math depend on them.
        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        displayWidth = display.getWidth();
        displayHeight = display.getHeight();
        
        den = getResources().getDisplayMetrics().density;
        
        // Register for events related to moving and zooming the comic
        ImageView imgView = (ImageView) findViewById(R.id.ComicImageView);
        // The image is given the screen height minus 120 pixels; onFadeShow later sets it from the
        // density-scaled offset instead.
        imgView.getLayoutParams().height = displayHeight - 120; // Move up into title bar area
        imgView.setOnTouchListener(this);
        
        edittext = (EditText)findViewById(R.id.SearchText);
        edittext.setFocusable(true);
        edittext.setOnClickListener(this);
        edittext.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Typing keeps the controls on screen; the countdown starts again when the search
                // finishes or is cleared.
                stopTimer(); // don't close controls

            	// If the event is a key-down event on the "enter" button
                boolean returnVal = false;
                // Only a key-down of Enter or the d-pad centre runs the search; other keys return
                // false so the EditText still handles them normally.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                    ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) ||
                     (keyCode == KeyEvent.KEYCODE_ENTER)))
                {                	
                  // Hide keyboard
                  InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                  imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
            	  searchComics(edittext.getText().toString());                
                  returnVal = true;
                }
                return returnVal;
            }
        });
        // Soft keyboards that report IME_ACTION_DONE run the same hide-keyboard-then-search steps
        // as the Enter key.
        edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {                
                boolean returnVal = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                  InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                  imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
            	  searchComics(edittext.getText().toString());
                  returnVal = true;
                }
                return returnVal;
            }
        });
        
        InputMethodManager inputMgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMgr.toggleSoftInput(0, 0);        

        SharedPreferences prefSettings = getSharedPreferences("GarfieldDailyPreferences", MODE_PRIVATE);  
        AgeCode = prefSettings.getString("AgeCode", "0");

        // A null bundle means a fresh start; otherwise the activity is being recreated and
        // RestoreInstanceState brings back the comic, list and pointer.
        if(savedInstanceState==null)
        {
        	// Show Splash then load Todays Comic or Restore Instance State
        	new showSplash().execute(new String[0]);
        	
        	// The age prompt appears while the stored answer is still the default; the splash task
        	// runs alongside it without waiting for the reply.
        	if (AgeCode == "0" ) { // Register first time user
        		// Prompts the user to see if they are 13+
    			AlertDialog.Builder builder = new AlertDialog.Builder(this);
    			builder.setTitle("Garfield Daily");
    			builder.setMessage("Is your age 13 or above?");
    			builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
    				@Override
    				public void onClick(DialogInterface dialog, int which) {    					
    					// The answer is written with commit so the next launch skips the prompt;
    					// the NO branch stores "2" the same way.
    					AgeCode = "1";
    			        SharedPreferences prefSettings = getSharedPreferences("GarfieldDailyPreferences", MODE_PRIVATE); 
    			        SharedPreferences.Editor prefEditor = prefSettings.edit();
    			        prefEditor.putString("AgeCode", AgeCode);
    			        prefEditor.commit();    					
    					dialog.dismiss();
    				}
    			});
    			builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
    				@Override
    				public void onClick(DialogInterface dialog, int which) {    					
                        AgeCode = "2";
    			        SharedPreferences prefSettings = getSharedPreferences("GarfieldDailyPreferences", MODE_PRIVATE); 
    			        SharedPreferences.Editor prefEditor = prefSettings.edit();
    			        prefEditor.putString("AgeCode", AgeCode);
    			        prefEditor.commit();    					
    					dialog.dismiss();
    				}
    			});
    			AlertDialog alert = builder.create();
    			alert.show();
    		} 
        }
        else
        {
        	// This code is used to get back to: Comic, Comic List & Comic List Pointer
        	RestoreInstanceState(savedInstanceState);
        }
    }
    
    /**
     * Starts loading the comic for the current state, from date in date mode or from the list
     * entry at comicListPtr in search mode, and sets the label at once. In search mode the entry's
     * date is parsed back into date, so the prev/next, save and post paths see the comic actually
     * shown. The download result is applied later by DownloadImageTask.onPostExecute.
     */
    private void showImage() {

		// The controls stay up while loading; a successful download restarts the countdown.
		stopTimer();

		DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(getApplicationContext());
        TextView ComicLbl = (TextView) findViewById(R.id.ComicLabel);        
        String lblText = "Garfield Daily Comic: ";
        String url;
        int dd;
        int mm;
        int yy;
        
		if (comicList == null)
		{            
			// The deprecated getters give a 0-based month and a year counted from 1900, hence the
			// +1 and +1900.
			dd = date.getDate();
			mm = date.getMonth() + 1;
			yy = date.getYear() + 1900;
			// The four-digit year names the folder, and yy % 100 keeps its last two digits so the
			// file name has six zero-padded digits: year, month, day.
			url = String.format("http://support.comics-daily.example/comics/ga/%d/ga%02d%02d%02d.gif", yy, yy % 100, mm, dd);
			lblText = lblText.concat(dateFormat.format(date));
		}
		else {
            url = comicList.getComicList().get(comicListPtr);
            
            // extract date from url
            String tmpDate = url;
            // The date is read at fixed offsets of what remains after the prefix: year in chars
            // 0-3, month 9-10, day 11-12. An entry shorter than 13 chars there throws
            // StringIndexOutOfBoundsException.
            tmpDate = tmpDate.replace("http://support.comics-daily.example/comics/ga/", "");
            String year = tmpDate.substring(0, 4);
            String month = tmpDate.substring(9, 11);
            String day = tmpDate.substring(11, 13);
            String sDate = new StringBuilder(month).append("/").append(day).append("/").append(year).toString();
            // Date(String) reads the rebuilt month/day/year text, the same form as beginDate.
            Date lblDate = new Date(sDate);
            
            lblText = new StringBuilder(lblText).append(dateFormat.format(lblDate)).toString();
                                                           
            date = new Date(sDate); // Needed to support prev/next buttons
                                 
            dd = date.getDate();
			mm = date.getMonth() + 1;
			yy = date.getYear() + 1900;            
			// The list entry is used only for its date; the address fetched is rebuilt in the same
			// pattern as in date mode.
			url = String.format("http://support.comics-daily.example/comics/ga/%d/ga%02d%02d%02d.gif", yy, yy % 100, mm, dd);
		}
		
		// cancel(true) interrupts the earlier download, and a cancelled AsyncTask does not run
		// onPostExecute, so its image never reaches the view.
		if (task != null)
			task.cancel(true);
		
		// The fixed prefix is replaced with URLLocation, so a location read at start-up redirects
		// every later download.
		url = url.replace("http://support.comics-daily.example/comics/ga/", URLLocation);		
		task = new DownloadImageTask();		
		task.execute(new String[] { url }); // see onPostExecute to repopulate image
		ComicLbl.setText(lblText); // placed here so it shows before the image		
	}
    
	/**
	 * Shows a dialog with a single Close button and returns at once; callers continue without
	 * waiting for it.
	 */
	private void showMsg(String msg) {
		new AlertDialog.Builder(this)
		  .setTitle("Garfield Daily")
		  .setMessage(msg)
		  .setNeutralButton("Close", new DialogInterface.OnClickListener() {
			      public void onClick(DialogInterface dlg, int sumthin) {
			      }
			   })
		  .show();
	}

	/**
	 * Restarts the ten-second countdown after which the controls hide; the task runs on the Timer
	 * thread and posts to fadehandler, and it toggles only while fadeOut is 0 so showing controls
	 * is left to taps.
	 */
	public void doTimer() {
        // Set a delay so controls can disappear
		stopTimer();
    	timertask = new TimerTask() {
            public void run() {
               fadehandler.post(new Runnable() {
                   public void run() {
                	   if (fadeOut == 0)
                		   onFadeShow();
                   }
                });
            }};
         t.schedule(timertask, 10*1000);
    }
    
	/**
	 * Cancels the pending hide so the controls stay visible, for example while a dialog, picker or
	 * keyboard is in use.
	 */
	public void stopTimer() {
		if (timertask != null) {
	        timertask.cancel();
	        timertask = null;
		}
    }
    
    /**
     * Dispatches clicks from the buttons and the search field, and also serves the options menu
     * and the image's quick taps, which call it with a button as the view.
     */
    @Override
    public void onClick(View view) {
    	
    	// Each click restarts the countdown; branches that need the controls to stay call
    	// stopTimer again.
    	doTimer(); // Extend the "closing controls"
    	
    	// In date mode prev steps back one day and stops at beginDate; in search mode it moves
    	// comicListPtr forward with wraparound, so with 3 entries a pointer of 2 becomes 3 and
    	// wraps to 0.
    	if (view == prevBtn) {    		
    		if (comicList == null) {    			
    			Calendar newCal = Calendar.getInstance();
    			newCal.setTime(date);    		
    			newCal.add(Calendar.DATE, -1);
    			date = newCal.getTime();
    			if (date.before(beginDate)) {
    				// No load happens at the lower bound; date is set to beginDate itself and the
    				// current comic stays shown.
    				date = beginDate;
    				showMsg("Sorry, this is the first comic published.");
    			}
				else {
					showImage();
				}
    		}
    		else {
    			if (comicList.getComicList().size() == 1) {
    				showMsg("The search results only had one Comic.");
    			}
    			else {
	    			comicListPtr++;
	    			
	    			if (comicListPtr < comicList.getComicList().size())
	    				showImage();
	    			else {
	    				comicListPtr = 0;
	    				showImage();
	    			}
    			}
    		}
    	}
    	else if (view == nextBtn) {    		
    		// next steps forward one day and stops at today, which is refreshed first so a session
    		// left open past midnight can reach the new day.
    		if (comicList == null) {
    			Calendar newCal = Calendar.getInstance();
    			newCal.setTime(date);    		
    			newCal.add(Calendar.DATE, 1);
    			date = newCal.getTime();
    			today = new Date();
    			if ( date.after(today)) 
    			{
    				date = today;
    				showMsg("Sorry, this is the last comic published. Come back tomorrow.");
    			}
				else {
					showImage();
				}
    		}
    		else {
    			if (comicList.getComicList().size() == 1) {
    				showMsg("The search results only had one Comic.");
    			}
    			else {
	    			// In search mode next moves the pointer backward; with 3 entries a pointer of
	    			// 0 becomes -1 and wraps to 2.
	    			comicListPtr--;
	    			
	    			if (comicListPtr >= 0)
	    				showImage();
	    			else {
	    				comicListPtr = comicList.getComicList().size() - 1;
	    				showImage();
	    			}
    			}
    		}
    	}
    	else if (view == todayBtn) { 
    		// Going to today ends search mode first, so prev and next return to stepping by day.
    		if (comicList != null) {
	    		comicList = null;
	    		comicListPtr = 0;
	    		edittext.setText("");
    		}
    		Calendar newCal = Calendar.getInstance();
			today = newCal.getTime();
			date = newCal.getTime();	    	
			showImage();
    	}
    	else if (view == dateBtn) { 
    		// The picker holds the controls; an accepted date reloads through showImage and a
    		// rejected one calls doTimer.
    		stopTimer();
    		removeDialog(DATE_DIALOG_ID); // so that onCreateDialog builds the picker on the shown date
    		showDialog(DATE_DIALOG_ID);
    	}
    	else if (view == randomBtn) {
    		if (comicList != null) {
	    		comicList = null;
	    		comicListPtr = 0;
	    		edittext.setText("");
    		}
    		Calendar newToday = Calendar.getInstance();
			today = newToday.getTime();
    		int numbofdays;
    		numbofdays = diff(beginDate, today);
    		Random random = new Random();
    		int randomdays;
    		randomdays = random.nextInt(numbofdays);    	    				

    		Calendar newCal = Calendar.getInstance();
    		newCal.setTime(beginDate);
    		newCal.add(Calendar.DATE, randomdays);    		
    		date = newCal.getTime();
    		
    		showImage();
    	}
    	else if (view == emailBtn) {    	
    		stopTimer(); // Don't allow closing of controls

			ImageView imgView;
    		BitmapDrawable drawable;
			Bitmap bitmap;
			int dd = date.getDate();
			int mm = date.getMonth() + 1;
			int yy = date.getYear() + 1900;
			
			// This code extracts the comics date from the URL when coming from a saved list
			// instead of using the current date value
   			if (comicList != null) {

	            // Extract date from url
	            String tmpDate = comicList.getComicList().get(comicListPtr);
	            // These offsets match the address built in showImage. Example: "2011/ga110305.gif"
	            // gives year 2011, month substring(9,11) = "03" and day substring(11,13) = "05".
	            tmpDate = tmpDate.replace("http://support.comics-daily.example/comics/ga/", "");
	            String year = tmpDate.substring(0, 4);
	            String month = tmpDate.substring(9, 11);
	            String day = tmpDate.substring(11, 13);
	            String sDate = new StringBuilder(month).append("/").append(day).append("/").append(year).toString();
	            Date cDate = new Date(sDate);
	            
				dd = cDate.getDate();
				mm = cDate.getMonth() + 1;
				yy = cDate.getYear() + 1900;            
			}
   			
			// Example of the name: year 1999, month 3, day 7 gives "GarfieldDaily19990307.png".
			String fname = String.format("GarfieldDaily%04d%02d%02d.png", yy, mm, dd);			
			imgView = (ImageView) findViewById(R.id.ComicImageView);
			// The cast expects the view to hold a BitmapDrawable, which is what
			// Drawable.createFromStream produces for a decoded image.
			drawable = (BitmapDrawable) imgView.getDrawable();
			bitmap = drawable.getBitmap();
			Boolean bSaveComic = getSharedPreferences("GarfieldDailyPreferences", MODE_PRIVATE).getBoolean("SaveComic", true);
			File file;
			if (bSaveComic == true) {
				// Save the file in the public pictures directory
				File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES + "/GarfieldDaily");
		        file = new File(path, fname);
		        try {
		        	path.mkdirs();
		            OutputStream outStream = new FileOutputStream(file);		            
		            // PNG is lossless, so the quality argument of 100 has no effect on the output.
		            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
		            outStream.flush();
		            outStream.close();
		            // Asking the media scanner to index the new file makes it visible to gallery
		            // apps.
		            new SingleMediaScanner(GarfieldDaily.this, file);
		        }
		        catch (FileNotFoundException e1) {
		            Toast.makeText(GarfieldDaily.this, e1.toString(), Toast.LENGTH_LONG).show();
		         }
		        catch (IOException e1) {
		            Toast.makeText(GarfieldDaily.this, e1.toString(), Toast.LENGTH_LONG).show();
		        }
		    } 
			else {
				// Save the file in the cache directory
				try {
					fname = String.format("GarfieldDaily%04d%02d%02d", yy, mm, dd);
					// createTempFile adds a unique number between the prefix and ".png" and places
					// the file in the default temporary directory.
					file = File.createTempFile(fname, ".png");
					OutputStream outStream = new FileOutputStream(file);
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
					outStream.flush();
					outStream.close();					
				}
				catch (FileNotFoundException e1) {
					Toast.makeText(GarfieldDaily.this, e1.toString(), Toast.LENGTH_LONG).show();
				}
				catch (IOException e1) {
					Toast.makeText(GarfieldDaily.this, e1.toString(), Toast.LENGTH_LONG).show();
				}			
			}
    	}    	
    	else if (view == moreBtn) {
    		stopTimer(); // Don't allow closing of controls

    		// Open the More Info screen
    		Intent intent = new Intent(getApplicationContext(), GarfieldMore.class);
    		// Request code 0; the result code this screen returns is handled in onActivityResult.
    		startActivityForResult(intent, 0);
    	}
    	else if (view == fbBtn) {
    		stopTimer(); // Don't allow closing of controls
    		// Unanswered ("0") and under-13 ("2") both block posting; only "1" continues.
    		if (AgeCode.compareTo("0") == 0 || AgeCode.compareTo("2") == 0) {
    			showMsg("We’re sorry; we are unable to give you access to that feature.");
    		} else {
	    		// First use signs in with publish_stream permission, then asks for the user's
	    		// name; IDRequestListener posts once the name arrives.
	    		if (facebook == null) {
	    			
    				facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
	    			mAsyncRunner = new AsyncFacebookRunner(facebook);
	    			facebook.authorize(this, new String[] { "publish_stream" }, new Facebook.DialogListener() {
	    				@Override
	    				public void onComplete(Bundle values) {
	    					mAsyncRunner.request("me", new IDRequestListener());
	    				}
	    				
	    				@Override public void onFacebookError(FacebookError error) {}
	    				@Override public void onError(DialogError e) {}
	    				@Override public void onCancel() {}
	    			});
	    		}
	    		else {
	    			CompleteFacebookPosting();
	    		}
    		}
    	} else if (view == edittext) {
    		stopTimer(); // Don't allow closing of controls
    		InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    		// SHOW_IMPLICIT asks for the soft keyboard without forcing it on devices with a
    		// hardware keyboard.
    		mgr.showSoftInput(edittext, InputMethodManager.SHOW_IMPLICIT);    		
    	}
    }

    /**
     * Handles the reply to the "me" request on the runner's background thread, reads the name
     * field, and moves to the UI thread to store it and open the post dialog.
     */
    private class IDRequestListener implements AsyncFacebookRunner.RequestListener {
        @Override
        public void onComplete(String response, Object state) {
            try {
                // process the response here: (executed in background thread)
                JSONObject json = Util.parseJson(response);
                final String name = json.getString("name");
                // Now execute posting in the foreground thread.
                runOnUiThread(new Runnable() {
                    @Override public void run() {
                    	fbName = name;
                        CompleteFacebookPosting();
                	}
                });
            } catch (JSONException e) {
            } catch (FacebookError e) {
            }
        }
        @Override
        public void onIOException(IOException e, Object state) {}
        @Override
        public void onFileNotFoundException(FileNotFoundException e, Object state) {}
        @Override
        public void onMalformedURLException(MalformedURLException e, Object state) {}
        @Override
        public void onFacebookError(FacebookError e, Object state) {}
    }

    /**
     * Opens the stream.publish dialog for the comic being shown, with an image address and a page
     * address derived from its date. In search mode the date is read from the list entry, matching
     * what showImage displayed.
     */
    void CompleteFacebookPosting() {
    	
    	// Post the displayed comic to the user's Facebook stream

		int dd = date.getDate();
		int mm = date.getMonth() + 1;
		int yy = date.getYear() + 1900;
		
		// This code extracts the comics date from the URL when coming from a saved list
		// instead of using the current date value
		if (comicList != null) {

            // Extract date from url
            String tmpDate = comicList.getComicList().get(comicListPtr);
            tmpDate = tmpDate.replace("http://support.comics-daily.example/comics/ga/", "");
            String year = tmpDate.substring(0, 4);
            String month = tmpDate.substring(9, 11);
            String day = tmpDate.substring(11, 13);
            String sDate = new StringBuilder(month).append("/").append(day).append("/").append(year).toString();
            Date cDate = new Date(sDate);
            
			dd = cDate.getDate();
			mm = cDate.getMonth() + 1;
			yy = cDate.getYear() + 1900;            
		}    	
		
		// This image address keeps the fixed prefix rather than URLLocation, so it may differ from
		// the address the comic was downloaded from.
		String comicaddr = String.format("http://support.comics-daily.example/comics/ga/%d/ga%02d%02d%02d.gif", yy, yy % 100, mm, dd);
		String vaultaddr = String.format("http://www.comics-daily.example/comics/vault.html?yr=%d&addr=%02d%02d%02d", yy, yy % 100, mm, dd);

        // Escape the name so it cannot break the JSON attachment
        String quotedName = JSONObject.quote(fbName);
        // quote escapes the name and wraps it in double quotes; stripping the first and last
        // character keeps just the escaped text, so a name containing a quote is inserted as
        // backslash-quote.
        String safeName = quotedName.substring(1, quotedName.length() - 1);

        Bundle parameters = new Bundle();
        parameters.putString("message", "");

        // The JSON text is built by concatenation; the two addresses contain only fixed text and
        // formatted digits, and the name is pre-escaped.
        parameters.putString("attachment", 
		    "{\"name\":\"" + safeName + " is Garfield's Number One Fan!\"," 
				+ "\"href\":\"" + vaultaddr + "\"," 
				+ "\"caption\":\"" + safeName + " likes this Garfield Comic. See more Garfield at www.comics-daily.example\"," 
		    	+ "\"media\":[{\"type\":\"image\"," 
		    	+ "\"src\":\"" + comicaddr + "\","
		    	+ "\"href\":\"" + vaultaddr + "\"}]}");
        
        facebook.dialog(this, "stream.publish", parameters, new Facebook.DialogListener() {
			@Override
			public void onComplete(Bundle values) {
				// Restarting the countdown leaves the controls up while the completion toast
				// shows.
				doTimer(); //extend timer to allow complete notice to post
				Toast.makeText(GarfieldDaily.this, "Facebook posting completed.", Toast.LENGTH_LONG).show();
			}
			
			@Override public void onFacebookError(FacebookError error) {}
			@Override public void onError(DialogError e) {}
			@Override public void onCancel() {}
        });
    }

    /**
     * Routes results by code: below 10 go to the Facebook SDK's authorizeCallback, 110 does
     * nothing, and other codes from 10 up end search mode and load the date at firsts[resultCode -
     * 10].
     */
    @Override 
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	    	
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	if (resultCode < 10) {
    		if (facebook != null)
    			facebook.authorizeCallback(requestCode, resultCode, data); 
    	}
    	else if (resultCode != 110) {
    		if (comicList != null) {
    			comicList = null;
    			comicListPtr = 0;
    			edittext.setText("");
    		}
    		date = new Date (GarfieldDaily.firsts[resultCode - 10]);
    		showImage();
    	}
    }
    
    /**
     * Counts whole days from date1 to date2 using day-of-year values and adds the length of each
     * calendar year crossed. Example: date1 on day 300 of a 365-day year and date2 on day 5 of the
     * next year gives 5 + 365 - 300 = 70. When date2 is in an earlier year no lengths are added.
     */
    public int diff( Date date1, Date date2 ) {
        // Non-destructive!        
        Calendar c1 = Calendar.getInstance();
        c1.setTime(date1);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(date2);

        int numOfDays1 = c1.get( Calendar.DAY_OF_YEAR );
        //Day of the year, which is between 1 and 365 (or 366 on leap years)
        int numOfDays2 = c2.get( Calendar.DAY_OF_YEAR );

        int numOfYears = c2.get( Calendar.YEAR )- c1.get( Calendar.YEAR );

        if( numOfYears > 0 ) {
            // temp takes each year in turn; getActualMaximum of DAY_OF_YEAR depends only on that
            // year, giving 365 or 366.
            Calendar temp = Calendar.getInstance();
            for( int i = 0; i < numOfYears; i++ ) {
                temp.set(Calendar.YEAR, c1.get(Calendar.YEAR) + i);
                numOfDays2+=temp.getActualMaximum(Calendar.DAY_OF_YEAR);
            }
        }
        int result = numOfDays2 - numOfDays1;
        return result;
    }
    
	/**
	 * Builds the date picker on demand for DATE_DIALOG_ID; other ids return null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
	    switch (id) {
	    case DATE_DIALOG_ID:
   		    int dd = date.getDate();
    	    int mm = date.getMonth();
    	    int yy = date.getYear() + 1900;
    	    // The month is 0-based on both sides. The date button removes the dialog first, so
    	    // showDialog builds it anew on each request.
    	    datepicker = new DatePickerDialog(this, mDateSetListener, yy, mm, dd);   				
 	        Calendar newCal = Calendar.getInstance();
			// Refreshing today here fixes the upper bound the picker listener checks against.
			today = newCal.getTime();
	        return datepicker;
	    }
	    return null;
	}   	
   	
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
       super.onConfigurationChanged(newConfig);

       if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
       }
       else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
       }
    }


    /**
     * Handles gestures on the comic image: single finger drags, two fingers pinch-zoom, a double
     * tap in the middle third steps the zoom cycle, and a quick tap pages in the outer thirds or
     * toggles the controls in the middle. While no comic loaded, events are consumed without
     * effect.
     */
    @Override
	public boolean onTouch(View v, MotionEvent event) {
    	if (bComicOK == true) {
    	
	    	doTimer(); // Extend the "closing controls"

	    	boolean bNoAction = false;
    	    // Handle touch events here...
    	    ImageView view = (ImageView) v;
    	    float scale;
      
    	    // Masking strips the pointer index bits so second-finger down and up events match the
    	    // POINTER cases.
    	    switch (event.getAction() & MotionEvent.ACTION_MASK) {
    	    case MotionEvent.ACTION_DOWN: // very first touch of screen
    	    	Date thisTap = new Date();
    	    	long timeOfTap = thisTap.getTime();
    	    	// A down within 300 ms of the last single tap-down is a double tap; lastTap is not
    	    	// updated here, so a third tap is measured from the first.
    	    	if ( (timeOfTap - lastTap) < 300 ) {
    	    		// double tap
    	    		if ((event.getX() < displayWidth/3) || (event.getX() > (displayWidth/3)*2)) {
   	    				// page up or down & don't zoom
    	    		}
    	    		else {
        	    		// Blocks the toggle the first tap of this pair queued for 300 ms later, so
        	    		// a double tap zooms without showing or hiding the controls.
        	    		doFadeOut = 1;
        	    		
    	    			float newDist;
                        
        	    		// Trace from zoomPos 1 and zoomDir 1: taps give positions 2 and 3 with
        	    		// scale 2 each, then 4 turns the direction and sets 2 with scale 0.5, then
        	    		// 1 with 0.5, then 0 turns back to 2 with 2, so the image cycles between
        	    		// 1x and 4x.
        	    		if (zoomDir == 1) {
        	    			zoomPos++;
        	    			if (zoomPos > 3) {
        	    				zoomDir = 0;
        	    				zoomPos = 2;
        	    			}   	    			
        	    		}
        	    		else {
        	    			zoomPos--;
        	    			if (zoomPos < 1) {
        	    				zoomDir = 1;
        	    				zoomPos = 2;
        	    			}
        	    		}
    	    			// now scale image
        	    		if (zoomDir == 1) {
        	    			newDist = 2.0f;
            	    		matrix.postScale(newDist, newDist, displayWidth/2.0f, displayHeight/2.0f);
        	    		}
        	    		else {
        	    			newDist = 0.5f;
            	    		matrix.postScale(newDist, newDist, displayWidth/2.0f, displayHeight/2.0f);
        	    		}
    	    		}
    	    	}
    	    	else {
    	    		// A single tap-down records its time, snapshots the matrix and starts a drag
    	    		// from this point.
    	    		lastTap = timeOfTap;    	    	    
        	    	savedMatrix.set(matrix);
        	    	start.set(event.getX(), event.getY());
        	    	mode = DRAG;
    	    	}
    	    	break;
    	    case MotionEvent.ACTION_UP: // Could be 1st or 2nd finger removed
    	    	Date thisUp = new Date();
    	    	long timeOfUp = thisUp.getTime();    	    	
    	    	// Quick 1/2 tap?
    	    	if ((timeOfUp - lastTap) < 100) {
    	    		// A quick tap does not apply the matrix, so the slight finger movement of a
    	    		// tap does not nudge the image.
    	    		bNoAction = true;
    	    		if (event.getX() < displayWidth/3) {
    	    			onClick(prevBtn);
    	    			mode = NONE;
    	    			break;
    	    		}
    	    		if (event.getX() > (displayWidth/3)*2) {
    	    			onClick(nextBtn);
    	    			mode = NONE;
    	    			break;
    	    		}
    	    		
    	    		// The toggle waits 300 ms so a following double tap can set doFadeOut and
    	    		// cancel it.
    	    		doFadeOut = 0;
    		        // This Handler is created on the UI thread, so the posted onFadeShow runs
    		        // there.
    		        final Handler handler = new Handler();
    		        // This is a new local Timer, not the field t, so stopTimer does not cancel the
    		        // toggle it schedules. The task cancels it, which ends its thread.
    		        final Timer t = new Timer();
    		           t.schedule(new TimerTask() {
    		              public void run() {
    		                 t.cancel();
    		                 handler.post(new Runnable() {
    		                    public void run() {
    		                    	onFadeShow();
    		                    }
    		                 });
    		              }}, 300);    	    		    	        	
    	    	}
    	    	mode = NONE;    	    	
    	    	break;
    	    // Lifting one of two fingers ends the pinch; moves after that do nothing until a new
    	    // down.
    	    case MotionEvent.ACTION_POINTER_UP:
    	    	mode = NONE;
    	    	break;
    	    // A pinch starts only when the fingers are more than 10 pixels apart, which also keeps
    	    // the later division by oldDist away from tiny values.
    	    case MotionEvent.ACTION_POINTER_DOWN:
    	    	oldDist = spacing(event);
    	    	// Consider more than 10 pixels 'zoom'
    	    	if (oldDist > 10f) {
    	    		savedMatrix.set(matrix);
    	    		midPoint(mid, event);
    	    		mode = ZOOM;
    	    	}
    	    	break;
    	    case MotionEvent.ACTION_MOVE:
    
    	    	// Each move rebuilds the matrix from the snapshot and applies the full offset from
    	    	// the start point.
    	    	if (mode == DRAG) {
    	    		// ...change the matrix's translation.
    	    		matrix.set(savedMatrix);
    	    		matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
    	    	}
    	    	else if (mode == ZOOM) {
    	    		float newDist = spacing(event);
    	    		// Consider more than 10 pixels 'zoom'
    	    		if (newDist > 10f) {
    	    			matrix.set(savedMatrix);
    	    			// Example: fingers 100 pixels apart at the start and 150 now give scale
    	    			// 1.5 about the starting midpoint.
    	    			scale = newDist / oldDist;
    	    			matrix.postScale(scale, scale, mid.x, mid.y);
    	    		}
    	    	}
    	    	break;
    	    }
      
    	    // Perform the transformation on the image
    	    if (bNoAction == false) {
	    		view.setImageMatrix(matrix);
	    		comicMatrix.set(matrix); // store the current comic matrix
    	    }
    	}    				
    	return true; // indicate event was handled
	}   	
    
    /** Determine the space between the first two fingers */
    private float spacing(MotionEvent event) {
       float x = event.getX(0) - event.getX(1);
       float y = event.getY(0) - event.getY(1);
       // Euclidean distance between pointers 0 and 1; offsets of 3 and 4 pixels give 5. The event
       // must contain two pointers.
       return (float) Math.sqrt(x * x + y * y);
    }
 
    /** Calculate the mid point of the first two fingers */
    private void midPoint(PointF point, MotionEvent event) {
       float x = event.getX(0) + event.getX(1);
       float y = event.getY(0) + event.getY(1);
       // Stores the average of the two pointers' coordinates in the given point instead of
       // allocating a new one.
       point.set(x / 2, y / 2);
    }
    
    /**
     * Toggles the overlay controls between shown and hidden, unless doFadeOut asks for this call
     * to be skipped. With a loaded comic, showing shrinks the image view by 120 * den pixels and
     * shifts the matrix by -60 * den, and hiding restores the full height and shifts by +60 * den,
     * so a hide followed by a show returns the matrix to its prior translation.
     */
    private void onFadeShow() {
		if (doFadeOut == 0) {
    		TextView comicView = (TextView) findViewById(R.id.ComicLabel);
    		TextView searchView = (TextView) findViewById(R.id.SearchLabel);
			ImageView imgView = (ImageView) findViewById(R.id.ComicImageView);
			if (fadeOut == 1) {
				fadeOut = 0;
				comicView.setVisibility(View.VISIBLE);
				prevBtn.setVisibility(View.VISIBLE);
				nextBtn.setVisibility(View.VISIBLE);
				dateBtn.setVisibility(View.VISIBLE);
				todayBtn.setVisibility(View.VISIBLE);
				randomBtn.setVisibility(View.VISIBLE);
				emailBtn.setVisibility(View.VISIBLE);
				moreBtn.setVisibility(View.VISIBLE);
				fbBtn.setVisibility(View.VISIBLE);
				searchView.setVisibility(View.VISIBLE);
				edittext.setVisibility(View.VISIBLE);
				if (bComicOK == true) {
					imgView.getLayoutParams().height = displayHeight - (int)(120*den); // Move down
					// Move cropped part of image into view
					matrix.postTranslate(0f, -60f*den);
					imgView.setImageMatrix(matrix);			    			
					comicMatrix.set(matrix);
				}
			}
			else {
				fadeOut = 1;
				comicView.setVisibility(View.GONE);
				prevBtn.setVisibility(View.GONE);
				nextBtn.setVisibility(View.GONE);
				dateBtn.setVisibility(View.GONE);
				todayBtn.setVisibility(View.GONE);
				randomBtn.setVisibility(View.GONE);
				emailBtn.setVisibility(View.GONE);
				moreBtn.setVisibility(View.GONE);
				fbBtn.setVisibility(View.GONE);
				searchView.setVisibility(View.GONE);
				edittext.setVisibility(View.GONE);
				if (bComicOK == true) {
					imgView.getLayoutParams().height = displayHeight; // Move up into title bar area
					// Move cropped part of image into view
					matrix.postTranslate(0f, 60f*den);
					imgView.setImageMatrix(matrix);			    			
					comicMatrix.set(matrix);
				}
			}
		}
		// Cleared on every call, so a skip set by a double tap lasts for one call only.
		doFadeOut = 0;
    }

    // Method to show the Options menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The items are added before super runs, and super's return value decides whether the menu
        // is shown.
        populateMenu(menu);
        return super.onCreateOptionsMenu(menu);
    }

	// Create the menu items
    private void populateMenu(Menu menu) {
        menu.add(Menu.NONE, TODAY_ID, Menu.NONE, "Go to Today");
        menu.add(Menu.NONE, SELDATE_ID, Menu.NONE, "Select Date");
        menu.add(Menu.NONE, RANDATE_ID, Menu.NONE, "Random Date");
        menu.add(Menu.NONE, EMAIL_ID, Menu.NONE, "Save Comic");
        menu.add(Menu.NONE, FACEBOOK_ID, Menu.NONE, "Post to Facebook");
        menu.add(Menu.NONE, MORE_ID, Menu.NONE, "More Info");
        menu.add(Menu.NONE, EXIT_ID, Menu.NONE, "Exit App");
    }

	//Handle when a menu item is selected
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
  
		// Ids that applyMenuChoice does not handle fall through to the default handling.
		return applyMenuChoice(item) ||
               super.onOptionsItemSelected(item);
	}

	// Apply the menu item chosen by the user
	private boolean applyMenuChoice(MenuItem item) {
		// Each item reuses the matching button's onClick branch, so the countdown and mode
		// handling are the same as for a button press.
		switch (item.getItemId()) {
        case TODAY_ID: 
        	onClick(todayBtn);
        	return true;
        case SELDATE_ID:
        	onClick(dateBtn);
        	return true;
        case RANDATE_ID:
        	onClick(randomBtn);
        	return true;
        case EMAIL_ID:
        	onClick(emailBtn);
        	return true;
		case FACEBOOK_ID:
			onClick(fbBtn);
	        return true;
		case MORE_ID: 
        	onClick(moreBtn);
        	return true;
        case EXIT_ID: 
            super.onDestroy();
            finish();
            return true;            
        }

        return false;
    }
    /**
     * Non-empty text starts the search chain, showProgress then getSearchResults, and re-enables
     * its single retry. Empty text ends search mode and restarts the countdown, but the comic on
     * screen is not reloaded.
     */
    private void searchComics(String searchtext) {    	
    	if (searchtext.length() > 0) {
	    	bRedoSearch = true;
	    	new showProgress().execute(searchtext);
    	}
    	else {
    		if (comicList != null) {
    			comicList = null;
    			comicListPtr = 0;
    		}    				
    		doTimer(); // Extend timer    		
    	}
    }

    // Keep remote XML from pulling in external entities
    private static void disableExternalEntities(XMLReader xr) {
    	// Each feature is set separately and a parser that rejects it is left as it is, so parsing
    	// still goes ahead.
    	try {
    		xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
    	} catch (SAXException e) {
    	}
    	try {
    		xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    	} catch (SAXException e) {
    	}
    }

    /**
     * Fetches and parses the XML result list for a keyword off the UI thread, then either shows
     * the first match, reports no match, reruns itself once after a FileNotFoundException, or
     * shows the error.
     */
    private class getSearchResults extends AsyncTask<String, Void, String> {
    	
		boolean bError = false;
    	String errmsg = "";

    	@Override
		protected String doInBackground(String... searchText) {
    		try	{		
				// A further 3-second pause before the request, on top of the wait in showProgress.
				Thread.sleep(3*1000);
				
				String sText = searchText[0];
				// Only text containing spaces is changed: the spaces are removed and the result
				// cut to 10 characters, so "big fat cat day" becomes "bigfatcatd"; text without
				// spaces is used unchanged at any length.
				if (sText.contains(" ")) {
					sText = sText.replaceAll(" ", "");
					if (sText.length() > 10)
						sText = sText.substring(0, 10);
				}

				String resultsURL = "http://www1.comics-daily.example/" + sText + ".xml";
				SAXParserFactory spf = SAXParserFactory.newInstance();
				// With namespace awareness on, the parser supplies element local names to the
				// content handler.
				spf.setNamespaceAware(true); // ComicXMLHandler matches on localName
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				disableExternalEntities(xr);
				URL sourceURL = new URL(resultsURL);			

				ComicXMLHandler xmlHandler = new ComicXMLHandler();
				xr.setContentHandler(xmlHandler);	            
				InputStream in = sourceURL.openStream();
				try {
					xr.parse(new InputSource(in));
				} finally {
					in.close();
				}
	        } catch (SAXParseException e) {
	        	bError = true;
	        	errmsg = "XML Parsing Exception: " + e;
	        } catch (SAXException e) {
	        	bError = true;
	        	errmsg = "XML Exception: " + e;		        	
	        } catch (Exception e) {
 	        	bError = true;
	        	// Errors are kept in errmsg and shown later by onPostExecute on the UI thread.
	        	if (e.toString().contains("Host is unresolved") == false)
	        		errmsg = "Search Exception: " + e;
	    		else
	        		errmsg = "Sorry, the network connection is down.";
	        }
    		
    		// The original text, spaces included, goes to onPostExecute for the message and any
    		// retry.
    		return searchText[0]; // pass the search text on
    	}

    	@Override
    	protected void onPreExecute() {
    	}

    	@Override
    	protected void onPostExecute(String searchText) {
    		
    		if (bError == false) {
    		
    			// The progress dialog was opened by showProgress and stayed up through this task.
    			progressDialog.dismiss();
    			//display results
    			comicList = ComicXMLHandler.comicsList;
            
        		if (comicList.getComicList().size() > 0) {
        			comicListPtr = 0;
        			showImage();
        		}
        		else {
        			String msg = "Sorry, the search for " + searchText + " returned no comics.";
            		showMsg(msg);
            		doTimer(); // Extend timer
        		}
        	}
        	else if (errmsg.contains("FileNotFoundException") && bRedoSearch) {
        		bRedoSearch = false;
        		new getSearchResults().execute(searchText);
        	}
        	else {
        		progressDialog.dismiss();
        		showMsg(errmsg);
        	}
    	}
    }

    /**
     * First step of a search: shows the progress dialog, loads a keyword address in an off-screen
     * WebView from the UI thread, waits 3 seconds, then starts getSearchResults with the same
     * text.
     */
    private class showProgress extends AsyncTask<String, Void, String> {
    	
    	/**
    	 * Created when the task object is constructed, which is on the UI thread in searchComics.
    	 */
    	WebView webView = new WebView(getBaseContext());
    	
		@Override
		protected String doInBackground(String... searchText) {
			try	{					
				// Spaces become %20 here, while getSearchResults removes them from the XML address
				// instead.
				String sText = searchText[0].replaceAll(" ", "%20");
				final String searchURL = "http://www1.comics-daily.example/?key1=" + sText;
				runOnUiThread(new Runnable() { // a WebView takes calls on the UI thread only
					public void run() {
						webView.loadUrl(searchURL);
					}
				});
				Thread.sleep(3*1000); //Sleep for 3 seconds  				            
	        } 
	        catch (Exception e) {
	        }
	        // Exceptions are ignored so the chain to getSearchResults always continues.
	        return searchText[0]; // pass the search text on
    	}

    	@Override
    	protected void onPreExecute() {
    		// Indeterminate and not cancelable, so it stays until a task dismisses it.
    		progressDialog = ProgressDialog.show(GarfieldDaily.this, "Database Search", "Loading", true, false);		
    	}

    	@Override
    	protected void onPostExecute(String searchText) {
    		// The second stage starts from the UI thread, as AsyncTask.execute requires.
    		new getSearchResults().execute(searchText);
    	}
    }
    
    /**
     * Saves pointer, list, list count, search text and the shown date as year, 0-based month and
     * day under keys that RestoreInstanceState reads back.
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {

    	savedInstanceState.putInt("GDSavedComicPtr", comicListPtr);
    	
    	if (comicList != null) {
	    	ArrayList<String> sArray = comicList.getComicList();
	    	savedInstanceState.putStringArrayList("GDSavedComicList", sArray);
	    	
	    	String countvalue = comicList.getListCount();
	    	savedInstanceState.putString("GDSavedSearchCnt", countvalue);
    	}
    	
    	String searchtext = edittext.getText().toString();
    	savedInstanceState.putString("GDSavedSearch", searchtext);
    	
    	Calendar newCal = Calendar.getInstance();
    	newCal.setTime(date);

    	int yyyy = newCal.get(Calendar.YEAR);
    	// Calendar.MONTH is 0-based; the restore path sets it back through Calendar with the same
    	// convention.
    	int mm = newCal.get(Calendar.MONTH);
    	int dd = newCal.get(Calendar.DAY_OF_MONTH);

    	savedInstanceState.putInt("GDSavedDateYYYY", yyyy);
    	savedInstanceState.putInt("GDSavedDateMM", mm);
    	savedInstanceState.putInt("GDSavedDateDD", dd);

    	
    	super.onSaveInstanceState(savedInstanceState);
    }
    
    // The bundle should not be null when program is restored after strange event (like new orientation)
    // this will restore to last comic / comic list state with correct day adjustments
    private void RestoreInstanceState (Bundle savedInstanceState) {
    	
    	// The list is rebuilt only when the saved one is non-empty, while the pointer, search text
    	// and date are restored either way.
    	if (savedInstanceState != null) {    	
        	ArrayList<String> tmpList = savedInstanceState.getStringArrayList("GDSavedComicList");
        	if (tmpList != null && tmpList.size() > 0) {
        		comicList = new ComicsList();
        		String countValue = savedInstanceState.getString("GDSavedSearchCnt");
        		comicList.setListCount(countValue);
        		String searchTxt = savedInstanceState.getString("GDSavedSearch");
        		comicList.setKeyWord(searchTxt);
        		comicList.setComicListArray(tmpList);
        	}
        	
        	comicListPtr = savedInstanceState.getInt("GDSavedComicPtr");
        	
        	String searchtext = savedInstanceState.getString("GDSavedSearch");
        	edittext.setText(searchtext);
        	
        	int yyyy = savedInstanceState.getInt("GDSavedDateYYYY");
        	int mm = savedInstanceState.getInt("GDSavedDateMM");
        	int dd = savedInstanceState.getInt("GDSavedDateDD");
        	
        	// getInstance keeps the current time of day; only year, month and day are replaced.
        	Calendar newCal = Calendar.getInstance();        	
        	newCal.set(Calendar.YEAR, yyyy);
        	newCal.set(Calendar.MONTH, mm);
        	newCal.set(Calendar.DAY_OF_MONTH, dd);
        	date = newCal.getTime();    	
    		
	        // showImage only starts the download; the density matrix set below and copied into
	        // comicMatrix before the download returns is what onPostExecute applies to the image.
	        showImage();
	        
	    	// Move and zoom image for the screen density
	    	if (den == 1.5) {
	    		ImageView imgView = (ImageView) findViewById(R.id.ComicImageView);
		    	matrix.setScale(2f, 2f, -40f, -60f);
		    	imgView.setImageMatrix(matrix);		    	
	    	}
	    	if (den == 1.0) {
	    		ImageView imgView = (ImageView) findViewById(R.id.ComicImageView);
		    	matrix.setScale(0.8f, 0.8f, 0f, 0f);
		    	imgView.setImageMatrix(matrix);		    	
	    	}
	    	if (den == 2.0) {
	    		ImageView imgView = (ImageView) findViewById(R.id.ComicImageView);
		    	matrix.setScale(4f, 4f, -15f, -30f);
		    	imgView.setImageMatrix(matrix);		    	
	    	}
	    	if (den >= 4.0) {
	    		ImageView imgView = (ImageView) findViewById(R.id.ComicImageView);
		    	matrix.setScale(16f, 16f, 0f, 0f);
		    	imgView.setImageMatrix(matrix);		    	
	    	}
	    	comicMatrix.set(matrix); // store the current comic matrix - remember to move scaled image into view
	    	// The double-tap zoom cycle starts again from its first position.
	    	zoomPos = 1;
	    	zoomDir = 1;
    	}
    } 
    
	/**
	 * Covers the start-up with a splash image while the image base location is read, then removes
	 * it, shows the controls and loads the current date's comic with a density-specific starting
	 * zoom.
	 */
	private class showSplash extends AsyncTask<String, Void, String> {
		
		@Override
		protected String doInBackground(String... params) {
			try	{			
        		getComicURL();
           	    Thread.sleep(1*1000); // Sleep for 1 second        		
			}
	        catch (InterruptedException e) {
	       	// No problem if we are interrupted as we should already have our Comic URL.
	        }
			return "";
		}
		
		@Override
    	protected void onPreExecute() {
			// fadeOut starts at 0, so this first toggle hides the controls under the splash.
			onFadeShow(); // turn off controls
			ImageView splashView = (ImageView) findViewById(R.id.SplashImageView);
			splashView.bringToFront();
			splashView.setVisibility(View.VISIBLE);
		}

		protected void onPostExecute(String done) {
			ImageView splashView = (ImageView) findViewById(R.id.SplashImageView);
			splashView.setVisibility(View.INVISIBLE);
	    	// The second toggle shows the controls again and applies the show-side height and
	    	// matrix shift.
	    	onFadeShow(); // Turn on controls
			// The scale set after this call replaces the matrix, and comicMatrix is updated before
			// the download returns, so the first image appears at that scale.
			showImage();
			
			// Move and zoom image for the screen density
	    	if (den == 1.0) {
	    		ImageView imgView = (ImageView) findViewById(R.id.ComicImageView);
		    	matrix.setScale(0.4f, 0.4f, 0f, 0f);
		    	imgView.setImageMatrix(matrix);		    	
	    	}
	    	if (den == 2.0) {
	    		ImageView imgView = (ImageView) findViewById(R.id.ComicImageView);
		    	matrix.setScale(2f, 2f, 0f, 0f);
		    	imgView.setImageMatrix(matrix);		    	
	    	}
	    	if (den >= 4.0) {
	    		ImageView imgView = (ImageView) findViewById(R.id.ComicImageView);
		    	matrix.setScale(8f, 8f, 0f, 0f);
		    	imgView.setImageMatrix(matrix);		    	
	    	}
	    	comicMatrix.set(matrix); // store the current comic matrix - remember to move scaled image into view
	    	zoomPos = 1;
	    	zoomDir = 1;

    		// Give the Search window focus!
    		edittext.requestFocus();
		}

		// Runs from the background thread, so the toast goes through the UI thread
		private void showToast(final String msg) {
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(GarfieldDaily.this, msg, Toast.LENGTH_LONG).show();
				}
			});
		}
		
		/** Load the base URL of the comic images from the location XML */
		private void getComicURL() {
			
			// Network and parse errors produce a toast and leave URLLocation unchanged; a parse
			// that succeeds with an empty result shows a dialog instead.
			boolean bError = false;
			ComicXMLHandler xmlHandler = new ComicXMLHandler();
		    
			try	{		
				String resultsURL = "http://support.comics-daily.example/DailyLoc1200.xml";
				SAXParserFactory spf = SAXParserFactory.newInstance();
				spf.setNamespaceAware(true); // ComicXMLHandler matches on localName
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				disableExternalEntities(xr);
				URL sourceURL = new URL(resultsURL);			
					
				xr.setContentHandler(xmlHandler);	            
				InputStream in = sourceURL.openStream();
				try {
					xr.parse(new InputSource(in));
				} finally {
					in.close();
				}
			} 
			catch (SAXParseException e) {
				bError = true;
				showToast("XML Parsing Exception: " + e);
			} 
			catch (SAXException e) {
				bError = true;
				showToast("XML Exception: " + e);
			} 
			catch (Exception e) {
				bError = true;
				if (e.toString().contains("Host is unresolved") == false)
					showToast("Search Exception: " + e);
			    else 
					showToast("Sorry, the network connection is down.");
			}
		        
			// URLLocation is replaced only on a clean parse with a non-empty result.
			if (bError == false ) {       		
		        	String sURL = xmlHandler.getComicsURL();
		        	if (sURL.length() > 0 ) {
		        		URLLocation = sURL;
		        	}
		        	else {
		        		final String msg = "Sorry, the search for URL Location failed.";
		        		runOnUiThread(new Runnable() {
		        			public void run() {
		        				showMsg(msg);
		        				doTimer(); // Extend timer
		        			}
		        		});
		        	}       		
		    }
			
		}
	}
  	
	/**
	 * Downloads one comic image with timeouts and installs it on the UI thread, or shows the
	 * network-down drawable and disables gestures on failure.
	 */
	private class DownloadImageTask extends AsyncTask<String, Integer, Drawable> {
		
		/**
		 * Returns the decoded drawable, or null after a timeout or any other exception, and null
		 * is what onPostExecute treats as a failed download.
		 */
		private Drawable loadImageFromNetwork(String url) {
			
			Drawable drawable = null;
			try {
				URL sourceURL = new URL(url);
				URLConnection urlConnection = sourceURL.openConnection();
				// Connect and read each time out after 8 seconds.
				urlConnection.setConnectTimeout(8000);
				urlConnection.setReadTimeout(8000);
				drawable = Drawable.createFromStream((InputStream)urlConnection.getContent(), "src");
				return drawable;
			} catch (SocketTimeoutException e) {
				return drawable;
			} catch (IOException e) {
				return drawable;
			} catch (Exception e) {
				return drawable;
			}
	    }
		
		protected Drawable doInBackground(String...urls) {
			return loadImageFromNetwork(urls[0]);
	         
	    }
		
		/**
		 * Each download opens its own progress dialog and stores it in the shared field.
		 */
		protected void onPreExecute() {
        	progressDialog = ProgressDialog.show(GarfieldDaily.this, "Getting Comic", "Loading", true, false);
        }
	         
	    /**
	     * Dismisses the progress dialog, then applies the image with the carried-over matrix or
	     * switches to the failure state.
	     */
	    protected void onPostExecute(Drawable result) {
	    	progressDialog.dismiss();
	        // set image to <ImageView>        	  	       	
	    	ImageView imgView = (ImageView) findViewById(R.id.ComicImageView);
	    	if (result != null) {
		    	// Starting from comicMatrix keeps the previous comic's pan and zoom for the new
		    	// one.
		    	matrix.set(comicMatrix);// use matrix as is so fonts do not change            			                   
		        imgView.setImageDrawable(result);
		        matrix.postScale(1f, 1f, displayWidth/2f, displayHeight/2f); // needed or crop area changes
		        // Center the image if narrower than the screen, per density
		        if (imageWidth == 0) {
		        	imageWidth = result.getMinimumWidth();
		        	if ((displayWidth > imageWidth) && (den == 1.5)) {
			        	matrix.postTranslate((displayWidth-imageWidth)/2f,0f); // center on display
		        	}
		        	if ((displayWidth > imageWidth*2) && (den == 2)) {
			        	matrix.postTranslate((displayWidth-(imageWidth*2))/2f,0f); // center on display

		        	} 
		        	if ((displayWidth > imageWidth*4) && (den >= 4)) {
			        	matrix.postTranslate((displayWidth-(imageWidth*4))/2f,0f); // center on display		        	    
		        	}
		        }
		        imgView.setImageMatrix(matrix);
		        comicMatrix.set(matrix); // store the current comic matrix - remember to move scaled image into view	        
	    		// Re-enables gestures and restarts the countdown after the image is in place.
	    		bComicOK = true;
	    		doTimer(); // Extend the "closing controls"
	    	} else {
	    		Drawable ndrawable = getResources().getDrawable(R.drawable.network_is_down);
		    	imgView.getLayoutParams().height = displayHeight - 120; // Move up into title bar area
		    	imgView.setImageDrawable(ndrawable);
		    	// setScale replaces the carried-over matrix, so the placeholder is drawn at 0.9
		    	// about the screen centre regardless of the prior zoom.
		    	matrix.setScale(0.9f, 0.9f, displayWidth/2f, displayHeight/2f);
			    matrix.postTranslate(0f,60f*den); // Center in window
			    imgView.setImageMatrix(matrix);
			    bComicOK = false;
	    		stopTimer(); // Don't allow closing of controls - for setting up Network connection
	    		// Setting fadeOut to 1 makes onFadeShow take its showing branch, so the controls
	    		// are made visible, and with bComicOK false the image height and matrix are left
	    		// as set above.
	    		fadeOut = 1;
	    		onFadeShow(); // Hide app data
		    	showMsg("Sorry, the network connection is down.");
	    	}
	    }
	}
	
    /**
     * Makes one newly written file known to the media scanner: the constructor connects, the
     * connection callback scans the file, and the completion callback disconnects.
     */
    public class SingleMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

        private MediaScannerConnection mMs;
        private File mFile;

        public SingleMediaScanner(Context context, File f) {
            mFile = f;
            mMs = new MediaScannerConnection(context, this);
            // connect returns before the connection exists; the scan is requested from
            // onMediaScannerConnected.
            mMs.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            // A null MIME type lets the scanner infer the type from the file extension.
            mMs.scanFile(mFile.getAbsolutePath(), null);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            // Disconnecting after the single scan ends the service connection this object opened.
            mMs.disconnect();
        }
    }
}
