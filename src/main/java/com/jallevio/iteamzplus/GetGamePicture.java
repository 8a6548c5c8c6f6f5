/*
 * Shows a game's or team's pictures and videos in two thumbnail grids and lets a team member add
 * new ones. Each tab switch clears that grid's adapter and starts a worker thread that fetches an
 * XML list over HTTP with basic credentials. A Handler hands the result to the UI thread, which
 * starts one DownloadFilesTask per item to fetch its 75-pixel thumbnail and append it to the
 * matching ImageAdapter. Adding media first runs a membership check off the UI thread, then
 * camera, gallery or video capture. onActivityResult turns the result into Base64, and
 * UploadFilesTask posts it, then posts a thumbnail keyed by the media id in the reply. The fields
 * isPictureSelected, sitesList, myProgressDialog, desc, imageBitmap and videoBitmap carry state
 * between these steps, so each must be set before the step that reads it.
 */
package com.jallevio.iteamzplus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvovex.core.Settings;
import com.renvovex.core.Util;
import com.renvovex.xmlParser.GetGamePicturesHandler;
import com.renvovex.xmlParser.GetGamePicturesList;
import com.renvovex.xmlParser.MessageCheckHandler;
import com.renvovex.xmlParser.MessageCheckList;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class GetGamePicture extends Activity {

	/**
	 * Static handle to an instance, assigned in onCreate; this class never clears it.
	 */
	public static GetGamePicture ctx = null;
	/**
	 * Description prompt, reassigned on every camera or gallery result; the button listeners
	 * dismiss whichever prompt this field holds when they run.
	 */
	static Dialog dialog;
	private GridView pictureGridView;
    private ImageAdapter pictureImageAdapter;
	private GridView videoGridView;
    private ImageAdapter videoImageAdapter;
    /**
     * Both handlers are built while the activity is constructed on the main thread, so runnables
     * that worker threads post to them run on the UI thread.
     */
    private Handler handler = new Handler();
    private Handler videoHandler = new Handler();
    /**
     * One progress dialog shared by list loads and uploads; each new load or upload replaces the
     * reference, and the path that finishes dismisses whichever dialog is held then.
     */
    ProgressDialog myProgressDialog = null;  
    boolean mStatus;
    /**
     * Last parsed list, written by whichever background load finished last (the picture and video
     * loads both write here) and read on the UI thread by returnRes or returnResVideo.
     */
    GetGamePicturesList sitesList = null;
    String [] Desc;
    String [] authorName;
    
    /**
     * Tab state: true means the picture grid is shown. It also decides what the add button
     * captures and which upload endpoint UploadFilesTask calls.
     */
    private boolean isPictureSelected = true;
    
    /**
     * Text typed into the description prompt, or empty; set just before UploadFilesTask starts and
     * read by uploadFullImage on the worker thread.
     */
    String desc = "";
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Builds the header, wires the add button and both tab buttons, sets up the two grids,
        // starts the picture load, and sets ctx to this instance.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_picture);
        ctx = this;
        
        RelativeLayout topLayout = (RelativeLayout)GetGamePicture.this.findViewById(R.id.top_bar);
        topLayout.setBackgroundResource(R.drawable.top_background);
        
        TextView teamTitle = ((TextView)findViewById(R.id.team_title));
        teamTitle.setVisibility(View.VISIBLE);
        teamTitle.setText(Html.fromHtml("<B>" + Settings.TeamName + "<B>"));
        
        ImageView joinBtn = ((ImageView)findViewById(R.id.join_team));
		// The add button appears only when Settings.isPhotoEnabled is true.
		if (Settings.isPhotoEnabled){
        	joinBtn.setVisibility(View.VISIBLE);
        } else {
        	joinBtn.setVisibility(View.GONE);
        }
		joinBtn.setOnClickListener(new OnClickListener() {							
    		public void onClick(View v) {				
    			// Capture or pick is offered only after the membership check passes. Otherwise
    			// SendMessage is created with 0. The check runs off the UI thread, where the
    			// platform refuses network calls, and its answer is handled back on it.
    			new Thread(new Runnable() {
    				public void run() {
    					// sendreq returns false on any failure, so a network error takes the same
    					// path as a member check that says no.
    					final boolean member = sendreq();
    					handler.post(new Runnable() {
    						public void run() {
    			if(member){
					if(isPictureSelected){
						showImageTypeDialog();
					} else {
						Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE); 
						// EXTRA_DURATION_LIMIT is counted in seconds, so recording stops after 4
						// seconds.
						intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 4);
						// 569: video capture request
						startActivityForResult(intent,569);
					}
					
		    	}else{
		    		new SendMessage(0);
		    	}				
    						}
    					});
    				}
    			}, "Background2").start();
    		}
    	});
		
        // Each grid has its own adapter. sendPictureRequest and sendVideoRequest switch which grid
        // is visible.
        pictureGridView = (GridView)findViewById(R.id.gamePictureGridView);
        pictureImageAdapter = new ImageAdapter(this.getApplicationContext());
        pictureGridView.setAdapter(pictureImageAdapter);
        
        videoGridView = (GridView)findViewById(R.id.gameVideoGridView);
        videoImageAdapter = new ImageAdapter(this.getApplicationContext());
        videoGridView.setAdapter(videoImageAdapter);

        pictureGridView.setOnItemClickListener(new OnItemClickListener() {
        	// The adapter's item is the media id string. Description and author come from the same
        	// position in the adapter's parallel lists.
        	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent (GetGamePicture.this,GetGamePictureDetails.class);
                intent.putExtra("ID", (String)pictureImageAdapter.getItem(position));
                intent.putExtra("Description", pictureImageAdapter.getDescription(position));
                intent.putExtra("AuthorName", pictureImageAdapter.getAuthorName(position));
                startActivity(intent);
        	}
        });
        
        videoGridView.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	String finalID = "";
            	// pad the media id with leading zeros to 10 digits
            	for(int i = 0;i< (10-videoImageAdapter.getItem(position).toString().trim().length());i++){
            		finalID = finalID + "0";
            	}
            	// Example: id 123 has three characters, so the loop adds seven zeros, giving
            	// 0000000123. An id of ten or more characters gets no zeros.
            	finalID = finalID + videoImageAdapter.getItem(position).toString() ;
        		System.out.println("final id is --- " + finalID.trim());
        		String url = Settings.mediaPath + "Data/" + finalID.trim() + ".mp4";
        		System.out.println("Video url=" +url);
        		// The details screen is passed the raw id, not the padded one.
        		Intent browserIntent = new Intent(GetGamePicture.this, GetGameVideoDetails.class).putExtra("ID", videoImageAdapter.getItem(position).toString());
                startActivity(browserIntent);
            }
        });
        // Loads the picture tab at start, matching the initial true of isPictureSelected.
        sendPictureRequest();
       
        
        final Button pictureButton = (Button)findViewById(R.id.gamePicturesBtn);
        final Button videoButton = (Button)findViewById(R.id.gameVideosBtn);
        pictureButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Clicking the tab that is already selected does nothing, so the list is not
				// reloaded.
				if(!isPictureSelected){
					pictureButton.setBackgroundResource(R.drawable.tab_lt_selected);
					videoButton.setBackgroundResource(R.drawable.tab_rt_normal);
					pictureButton.setTextColor(Color.WHITE);
					videoButton.setTextColor(Color.BLACK);
					sendPictureRequest();
				}
			}
		});
        
        videoButton.setOnClickListener(new OnClickListener() {			
			public void onClick(View v) {
				if(isPictureSelected){
					pictureButton.setBackgroundResource(R.drawable.tab_lt_normal);
					videoButton.setBackgroundResource(R.drawable.tab_rt_selected);
					pictureButton.setTextColor(Color.BLACK);
					videoButton.setTextColor(Color.WHITE);
					sendVideoRequest();
				}
			}
		});
    }
    
    /**
     * Asks the server whether the current member belongs to the current team, stores the answer in
     * mStatus and returns it. It blocks on the network, so it must run off the UI thread, as the
     * add button's thread does.
     */
    protected boolean sendreq()
	{
    	try
		{
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			DefaultHttpClient http = new DefaultHttpClient(Util
					.httpTimeSet());
			
			UsernamePasswordCredentials c = new UsernamePasswordCredentials(
					Settings.authUserName,
					Settings.authPassword);
			
			BasicCredentialsProvider cP = new BasicCredentialsProvider();
			cP.setCredentials(AuthScope.ANY, c);
			http.setCredentialsProvider(cP);

			
			String url = Settings.basePath
					+ "CheckIsMemberOfTeam?MemberID="+
					Settings.MemberId+
					"&TeamID="+Settings.TeamID;
			HttpGet httpGet = new HttpGet(url);
			HttpResponse res = http.execute(httpGet);
			InputStream is = res.getEntity().getContent();
			MessageCheckHandler myXMLHandler = new MessageCheckHandler();
			xr.setContentHandler(myXMLHandler);
			xr.parse(new InputSource(is));
			
			// The parsed list is read from a static field of the handler class, so the value is
			// whatever the last parse left there.
			MessageCheckList sitesList = MessageCheckHandler.sitesList;
			String[] status = new String[sitesList.getStatus().size()];
			for (int i = 0; i < sitesList.getStatus().size(); i++) {
				status[i] = sitesList.getStatus().get(i);
			}
			// Only the first status entry counts, and any text containing true passes. An empty
			// status list makes status[0] throw, and the catch below turns that into false.
			if(status[0].toString().contains("true")){
				mStatus=true;
			}else{
				mStatus=false;
			}
				
		}
		catch (Exception e)
		{
			// Any failure, from the network to parsing, counts as not a member.
			mStatus=false;
			if (myProgressDialog != null)
				myProgressDialog.dismiss();
		}
    	System.out.println("status is -----------------" + mStatus);
		return mStatus;
	}
	
	/**
	 * Index 0 starts the camera and index 1 the gallery picker. The request code given to each
	 * tells onActivityResult which branch to run.
	 */
	private void showImageTypeDialog() {
		String[] type = {"Camera","Gallery"};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(type, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		       // The 'which' argument contains the index position
		        // of the selected item
		    	if(which == 0){
		    		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// 567: camera request
					startActivityForResult(intent,567);
		    	}else if (which == 1){
		    		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		            // 568: gallery request
		            startActivityForResult(photoPickerIntent,568);
		    	}
		    }
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Results other than RESULT_OK, such as a cancelled capture, match no branch and do nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && requestCode == 568) {
			// Gallery pick: the prompt asks for a description. The image is decoded only when a
			// button is pressed, from the Uri held in data.
			dialog = new Dialog(this);
		    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		    dialog.setContentView(R.layout.sene_message);
		    dialog.setCanceledOnTouchOutside(true);
		    dialog.setCancelable(true);
		    final EditText edtInfo = (EditText) dialog.findViewById(R.id.edtInfo);
		    edtInfo.setHint("Enter Any Description");
		    // A transparent window leaves only the dialog layout's own background visible.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		    dialog.setCancelable(true); 
		    
		    Button messageSend = (Button) dialog.findViewById(R.id.send); 
		    Button messageCancel = (Button) dialog.findViewById(R.id.cancel);
		    messageSend.setOnClickListener(new View.OnClickListener() {
		    	public void onClick(View v) 
		    	{
		    		// The picked file is decoded at reduced size by decodeFile, stretched to 700
		    		// by 700 by getResizedBitmap, and a 75 by 75 copy becomes the thumbnail.
		    		// imageBitmap is set before the task starts because uploadFullImage reads it
		    		// after the full upload.
		    		Uri selectedImage = data.getData();
			    	File imagefile = new File(getPath(selectedImage));
			    	Bitmap bm = decodeFile(imagefile);
			    	// Example: a 1600 by 1200 photo decodes at 200 by 150, then scales by 3.5
			    	// across and about 4.67 down to 700 by 700, so the aspect ratio is not kept.
			    	bm = getResizedBitmap(bm, 700, 700);
			    	Bitmap thumbnail = Bitmap.createScaledBitmap(bm, 75, 75, true);
			    	imageBitmap = thumbnail;
			    	desc = edtInfo.getText().toString();
			    	new UploadFilesTask().execute(getBase64OfBitmap(thumbnail),getBase64OfBitmap(bm));
					dialog.dismiss();
		    	}
		    });
		    messageCancel.setOnClickListener(new View.OnClickListener() {
		    	// Cancel still uploads the picture; it only leaves the description empty.
		    	public void onClick(View v) {
		    		Uri selectedImage = data.getData();
			    	File imagefile = new File(getPath(selectedImage));
			    	Bitmap bm = decodeFile(imagefile);
			    	bm = getResizedBitmap(bm, 700, 700);
			    	Bitmap thumbnail = Bitmap.createScaledBitmap(bm, 75, 75, true);
			    	desc = "";
			    	imageBitmap = thumbnail;
			    	new UploadFilesTask().execute(getBase64OfBitmap(thumbnail),getBase64OfBitmap(bm));
					dialog.dismiss();
		    	}  	
		    });
		    dialog.show(); 
		}else if (resultCode == Activity.RESULT_OK && requestCode == 567) {
			dialog = new Dialog(this);
		    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		    dialog.setContentView(R.layout.sene_message);
		    dialog.setCanceledOnTouchOutside(true);
		    dialog.setCancelable(true);
		    final EditText edtInfo = (EditText) dialog.findViewById(R.id.edtInfo);
		    edtInfo.setHint("Enter Any Description");
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		    dialog.setCancelable(true); 
		    
		    Button messageSend = (Button) dialog.findViewById(R.id.send); 
		    Button messageCancel = (Button) dialog.findViewById(R.id.cancel);
		    messageCancel.setVisibility(View.VISIBLE);
		    messageSend.setOnClickListener(new View.OnClickListener() {
		    	public void onClick(View v) {
		    		// A capture started without an output Uri returns only a small bitmap in the
		    		// data extra. That bitmap is scaled to 100 by 100 and serves as the full
		    		// image.
		    		Bitmap bm = (Bitmap) data.getExtras().get("data");
			    	bm = getResizedBitmap(bm, 100, 100);
			    	Bitmap thumbnail = Bitmap.createScaledBitmap(bm, 75, 75, true);
			    	desc = edtInfo.getText().toString();
			    	imageBitmap = thumbnail;
			    	new UploadFilesTask().execute(getBase64OfBitmap(thumbnail),getBase64OfBitmap(bm));
					dialog.dismiss();
		    	}
		    });
		    messageCancel.setOnClickListener(new View.OnClickListener() {
		    	public void onClick(View v) {
			    	Bitmap bm = (Bitmap) data.getExtras().get("data");
			    	bm = getResizedBitmap(bm, 100, 100);
			    	Bitmap thumbnail = Bitmap.createScaledBitmap(bm, 75, 75, true);
			    	desc = "";
			    	imageBitmap = thumbnail;
			    	new UploadFilesTask().execute(getBase64OfBitmap(thumbnail),getBase64OfBitmap(bm));
					dialog.dismiss();
		    	}  	
		    });
		    dialog.show(); 
		}else if(resultCode == Activity.RESULT_OK && requestCode == 569){
			// Video capture: the Uri is resolved to a file path through the media store, a frame
			// becomes the thumbnail, and the whole file is read and Base64 encoded before upload.
			Uri video = data.getData();
			String videoPath = getRealPathFromURI(video);
	    	Bitmap thumb = null;
	    	MediaMetadataRetriever retriever = new MediaMetadataRetriever();
	    	try{
	    		retriever.setDataSource(videoPath);
	    		// Takes the sync frame closest to 1,000,000 microseconds, that is, 1 second into
	    		// the clip. If the retriever throws or finds no frame, thumb stays null and the video
	    		// goes up without a thumbnail.
	    		thumb = retriever.getFrameAtTime(1000000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
	    	}catch (Exception ex){
	    		Log.i("MyDebugCode", "MediaMetadataRetriever got exception:" + ex);
	    	}
	    	Bitmap thumbnail = thumb == null ? null : Bitmap.createScaledBitmap(thumb, 75, 75, true);
	    	
	    	try {
	    		File videofile = new File(videoPath);
                // The buffer is sized from the file length, so the whole clip is held in memory,
                // and then again as Base64 text about a third larger.
                byte[] bFile = new byte[(int) videofile.length()];
                try {
                	FileInputStream fis = new FileInputStream(videofile);
                	fis.read(bFile);
                	fis.close();
                } catch (Exception e) {
                	e.printStackTrace();
                }
                System.out.println("thumb is ---- " + thumbnail);
                String b64 = Base64.encodeToString(bFile, Base64.DEFAULT);
                // videoBitmap may be null here; uploadFullVideo then skips the thumbnail. The
                // first argument is null because doInBackground reads only the second.
                videoBitmap = thumbnail;
                new UploadFilesTask().execute(null, b64);
            } catch (Exception e) {
                e.printStackTrace();
            }
		}
	}
	
	private static byte[] loadFile(File file) {
		  InputStream is = null;
		  try {
			is = new FileInputStream(file);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		  ByteArrayOutputStream objByteArrayOS = new ByteArrayOutputStream();
		byte[] byteBufferString = new byte[1024] ;
		int readNum = 0;
		try{
			while((readNum = is.read(byteBufferString))!= -1) {            
				  objByteArrayOS.write(byteBufferString,0,readNum);
				  System.out.println("read " + readNum + " bytes,");
			 }
			
		}catch(IOException ex) {
            ex.printStackTrace();
        }
			return objByteArrayOS.toByteArray();
	}
	
	/**
	 * Resolves a content Uri to a file path by reading the DATA column of the first row. A Uri
	 * with no such column makes getColumnIndexOrThrow throw. An empty result leaves the cursor
	 * before any row, and getString then throws.
	 */
	public String getRealPathFromURI(Uri contentUri) {
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }
	
	/**
	 * Scales each axis on its own with a Matrix, so the result is exactly newWidth by newHeight
	 * whatever the source shape; height comes first in the parameters. Example: 100 by 80 asked
	 * for 100 by 100 keeps the width and scales the height by 1.25.
	 */
	public static Bitmap getResizedBitmap(Bitmap image, int newHeight, int newWidth) {
		int width = image.getWidth();
		int height = image.getHeight();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		return Bitmap.createBitmap(image, 0, 0, width, height, matrix,	false);
	}
	
	/**
	 * Encodes as PNG, which is lossless, so the quality value 100 has no effect. The bytes become
	 * Base64 text for a form field.
	 */
	private String getBase64OfBitmap(Bitmap bitmap){
		ByteArrayOutputStream baos = new ByteArrayOutputStream();  
		bitmap.compress(CompressFormat.PNG, 100, baos);
		byte[] imageInByte = baos.toByteArray();      
		return Base64.encodeToString(imageInByte, Base64.DEFAULT);
	}
	
	/** Decodes image and scales it to reduce memory consumption */
	private Bitmap decodeFile(File f){
	    // Decodes in two passes over the same file, so the file must still exist and be readable
	    // at the second open.
	    Bitmap b = null;
	    try {
	        //Decode image size
	        BitmapFactory.Options o = new BitmapFactory.Options();
	        // The first pass reads only the dimensions into o, without allocating pixels.
	        o.inJustDecodeBounds = true;

	        FileInputStream fis = new FileInputStream(f);
	        BitmapFactory.decodeStream(fis, null, o);
	        fis.close();

	        int IMAGE_MAX_SIZE = 200;
	        int scale = 1;
	        if (o.outHeight > IMAGE_MAX_SIZE || o.outWidth > IMAGE_MAX_SIZE) {
	            // scale is the power of two nearest to the largest side divided by 200, rounded in
	            // log space. For 1600 by 1200, 200/1600 = 0.125, log base 0.5 is 3, so scale is 8
	            // and the decode is 200 by 150. For 500 by 300, 0.4 gives about 1.32, rounded to
	            // 1, so scale is 2 and the decode is 250 by 150.
	            scale = (int)Math.pow(2, (int) Math.round(Math.log(IMAGE_MAX_SIZE / 
	               (double) Math.max(o.outHeight, o.outWidth)) / Math.log(0.5)));
	        }
	        //Decode with inSampleSize
	        BitmapFactory.Options o2 = new BitmapFactory.Options();
	        o2.inSampleSize = scale;
	        fis = new FileInputStream(f);
	        b = BitmapFactory.decodeStream(fis, null, o2);
	        fis.close();
	    } catch (IOException e) {
	        // A missing file is an IOException and yields null. A stream that BitmapFactory cannot
	        // decode also leaves b null.
	        e.printStackTrace();
	    }
	    return b;
	}

	/**
	 * Same DATA-column lookup as getRealPathFromURI, with the same throwing cases; it also calls
	 * startManagingCursor on the cursor that managedQuery returned.
	 */
	private String getPath(Uri uri) {
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        startManagingCursor(cursor);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }
	  
    /**
     * Switches to the picture tab and empties its grid at once. With a network it starts
     * backgroundProcPicture on a worker thread. The thread starts before myProgressDialog is
     * assigned; the 500 ms sleep at the top of backgroundProcPicture gives that assignment time to
     * happen before a result or failure dismisses it. Without a network only a toast is shown.
     */
    private void sendPictureRequest(){
    	isPictureSelected = true;
    	pictureGridView.setVisibility(View.VISIBLE);
    	videoGridView.setVisibility(View.GONE);
    	pictureImageAdapter.clear();
    	pictureImageAdapter.notifyDataSetChanged();
        if(Util.check_networkstatus(this.getApplicationContext())){
	        Thread thread =  new Thread(null, doBackgroundProcPicture, "Background2");
	        thread.start();                 
	        myProgressDialog = ProgressDialog.show(GetGamePicture.this, "" , "loading...", true);
	    } else {
	        Toast.makeText(this.getApplicationContext(), R.string.network_not_available,1000).show();
	    }
    }
    
    /**
     * Video counterpart of sendPictureRequest, with the same order of thread start and progress
     * dialog.
     */
    private void sendVideoRequest(){
    	isPictureSelected = false;
    	pictureGridView.setVisibility(View.GONE);
    	videoGridView.setVisibility(View.VISIBLE);
    	videoImageAdapter.clear();
    	videoImageAdapter.notifyDataSetChanged();
    	if(Util.check_networkstatus(this.getApplicationContext())){
	        Thread thread =  new Thread(null, doBackgroundProcVideo, "Background2");
	        thread.start();                 
	        myProgressDialog = ProgressDialog.show(GetGamePicture.this, "" , "loading...", true);
	    } else {
	        Toast.makeText(this.getApplicationContext(), R.string.network_not_available,1000).show();
	    }
    }
    
    /**
     * Fetches a URL's content as a stream and decodes it into a Drawable. Any failure yields null,
     * which becomes a blank cell. It does network I/O, and in this class it is called only from
     * DownloadFilesTask.doInBackground.
     */
    private Drawable LoadImageFromWebOperations(String url) {
	    try {
	        InputStream is = (InputStream) new URL(url).getContent();
	        return Drawable.createFromStream(is, "src name");
	    } catch (Exception e) {
	        System.out.println("Exc=" + e);
	        return null;
	    }
    }
    
    /**
     * Thread bodies for the two list loads. A new thread is created for each request in
     * sendPictureRequest and sendVideoRequest.
     */
    private Runnable doBackgroundProcPicture = new Runnable() {
        public void run() {
            backgroundProcPicture();
        }
    };
    
  

    private Runnable doBackgroundProcVideo = new Runnable() {
        public void run() {
            backgroundProcVideo();
        }
    };
    
    /**
     * Posts a Base64 thumbnail. When the activity was opened with isFromTab, the form carries
     * TeamID instead of MediaID, so MediaId is not sent. Failures are only logged and nothing is
     * returned, so callers report success for the full upload anyway.
     */
    private void uploadThumbnail(String data, String MediaId) {
		try {
			DefaultHttpClient http = new DefaultHttpClient(Util.httpTimeSet());
			
			UsernamePasswordCredentials c = new UsernamePasswordCredentials(Settings.authUserName, Settings.authPassword);
			BasicCredentialsProvider cP = new BasicCredentialsProvider();
			
			cP.setCredentials(AuthScope.ANY, c);
			http.setCredentialsProvider(cP);
			
			String url = Settings.basePath + "UploadThumbnail";
			HttpPost httpPost = new HttpPost(url);
			List<NameValuePair> params = new ArrayList<NameValuePair>(2);
			if(getIntent().getBooleanExtra("isFromTab", false)){
				params.add(new BasicNameValuePair("TeamID", Settings.TeamID));
			}else{
				params.add(new BasicNameValuePair("MediaID",MediaId));
			}
			params.add(new BasicNameValuePair("imgData", data));
			httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			http.execute(httpPost);
			System.out.println("url is -------" + url + "?MediaID="+MediaId+ "?imaData="+data);
		}
		catch (Exception e) {
			Log.e("f", e.toString());
		}
	}
    
    /**
     * Runs on UploadFilesTask's worker thread. Posts the full image with organization, team, game,
     * author and desc fields, reads the new media id from the reply, then uploads the thumbnail
     * from imageBitmap under that id. Any exception, including a reply without the expected
     * markup, makes it return false and skips the thumbnail.
     */
    private boolean uploadFullImage(String data) {
		try {
			DefaultHttpClient http = new DefaultHttpClient(Util.httpTimeSet());
			UsernamePasswordCredentials c = new UsernamePasswordCredentials(Settings.authUserName, Settings.authPassword);
			BasicCredentialsProvider cP = new BasicCredentialsProvider();
			cP.setCredentials(AuthScope.ANY, c);
			http.setCredentialsProvider(cP);
		 
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			
			String url = Settings.basePath + "UploadPicture";
			HttpPost httpPost = new HttpPost(url);
			
			List<NameValuePair> params = new ArrayList<NameValuePair>(8);
			params.add(new BasicNameValuePair("OrganizationID", ""+Settings.organizationID));
			params.add(new BasicNameValuePair("TeamID", Settings.TeamID));
			params.add(new BasicNameValuePair("GameID", GetGameDetails.GAME_ID));
			params.add(new BasicNameValuePair("AuthorID", Settings.MemberId));
			params.add(new BasicNameValuePair("PlayerID", "0"));
			params.add(new BasicNameValuePair("EventID", "0"));
			params.add(new BasicNameValuePair("Description", desc));
			params.add(new BasicNameValuePair("imgData", data));
			System.out.println("url is---?"+url+params);
			httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			
			HttpResponse response = http.execute(httpPost);
			InputStream is = response.getEntity().getContent();
			String  responseStr = getStringFromInputStream(is);
			// Quotes are replaced by spaces so the split marker, which holds the namespace
			// attribute without quote characters, can match. Example: if the reply ends in
			// >42</int>, the part after the marker is 42</int>, and the second split leaves 42.
			// Without the marker, replyParts has one element and replyParts[1] throws.
			responseStr = responseStr.replaceAll("\"", " ");
			System.out.println("response is--->"+responseStr);
			String [] replyParts = responseStr.trim().split("xmlns= http://tempuri.org/ >");
			System.out.println("spt is--->"+replyParts[0]);
			String [] idParts = replyParts[1].split("</int");
			System.out.println("spt is final --->" + idParts[0]);
			uploadThumbnail(getBase64OfBitmap(imageBitmap), idParts[0]);
			return true;
		}catch (Exception e){
			Log.e("f", e.toString());
			return false;
		}
	}
    
    /**
     * Same flow as uploadFullImage for video: VideoTypeID is fixed at 1 and Description is always
     * empty, whatever desc holds. The thumbnail goes up only when frame extraction produced
     * videoBitmap.
     */
    private boolean uploadFullVideo(String data) {
		try{
			DefaultHttpClient http = new DefaultHttpClient(Util.httpTimeSet());
			UsernamePasswordCredentials c = new UsernamePasswordCredentials(
			Settings.authUserName,
			Settings.authPassword);
			
			BasicCredentialsProvider cP = new BasicCredentialsProvider();
			cP.setCredentials(AuthScope.ANY, c);
			http.setCredentialsProvider(cP);
			
			String url = Settings.basePath + "UploadVideo";
			HttpPost httpPost = new HttpPost(url);
			
			List<NameValuePair> params = new ArrayList<NameValuePair>(9);
			params.add(new BasicNameValuePair("OrganizationID", ""+Settings.organizationID));
			params.add(new BasicNameValuePair("TeamID", Settings.TeamID));
			params.add(new BasicNameValuePair("GameID", GetGameDetails.GAME_ID));
			params.add(new BasicNameValuePair("AuthorID", Settings.MemberId));
			params.add(new BasicNameValuePair("PlayerID", "0"));
			params.add(new BasicNameValuePair("EventID", "0"));
			params.add(new BasicNameValuePair("Description", ""));
			params.add(new BasicNameValuePair("vidData", data));
			params.add(new BasicNameValuePair("VideoTypeID", "1"));
			System.out.println("Video upload uel ---- " + Settings.TeamID + "-" + GetGameDetails.GAME_ID+"-"+Settings.MemberId);
			httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse res = http.execute(httpPost);
		 
			InputStream is = res.getEntity().getContent();
			String  responseStr = getStringFromInputStream(is);
			System.out.println("response is ----- " + responseStr);
			responseStr = responseStr.replaceAll("\"", " ");	
			String [] replyParts = responseStr.trim().split("xmlns= http://tempuri.org/ >");
			String [] idParts = replyParts[1].split("</int");
			if (videoBitmap != null)
				uploadThumbnail(getBase64OfBitmap(videoBitmap), idParts[0]);
			return true;
		}
		catch (Exception e){
			Log.e("f", e.toString());
			return false;
		}
	}
    
    /**
     * Reads the whole stream line by line. readLine drops line breaks and none are added back, so
     * a multi-line reply comes back joined. On IOException the text read so far is returned.
     * Closing the reader also closes the given stream.
     */
    private static String getStringFromInputStream(InputStream is) {

		BufferedReader br = null;
		StringBuilder sb = new StringBuilder();

		String line;
		try {

			br = new BufferedReader(new InputStreamReader(is));
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return sb.toString();
	 
	}
    
    /**
     * Worker-thread body: the isFromTab extra picks the team or the game picture list. It fetches
     * and parses the list, stores it in sitesList and posts returnRes to the UI thread. On failure
     * it only logs and dismisses the progress dialog, and the grid stays empty.
     */
    private void backgroundProcPicture() {
        try
        {
        	Thread.sleep(500);
        	SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
        	
            DefaultHttpClient http = new DefaultHttpClient(Util.httpTimeSet());
            
            UsernamePasswordCredentials c = new UsernamePasswordCredentials(
                    Settings.authUserName,
                    Settings.authPassword);
            BasicCredentialsProvider cP = new BasicCredentialsProvider();
            cP.setCredentials(AuthScope.ANY, c);
            http.setCredentialsProvider(cP);
            String url = null;
            
            if(getIntent().getBooleanExtra("isFromTab", false)){
            	url = Settings.basePath 
            			  + "GetTeamPictures?TeamID="+ Settings.TeamID;
	        }else{
	        	url = Settings.basePath 
	  			  + "GetGamePictures?GameID="+ GetGameDetails.GAME_ID;
	        }
            
        	HttpGet httpGet = new HttpGet(url);
            HttpResponse res = http.execute(httpGet);
			InputStream is = res.getEntity().getContent();
			GetGamePicturesHandler myXMLHandler = new GetGamePicturesHandler();
            xr.setContentHandler(myXMLHandler);
            xr.parse(new InputSource(is));
            // The handler class exposes its result through a static field, so sitesList gets
            // whatever the last parse produced.
            sitesList= GetGamePicturesHandler.sitesList;
            
            System.out.println("size----- here "+ sitesList.getId().size());
            Desc =new String[sitesList.getId().size()];
            authorName =new String[sitesList.getId().size()];
            try{
            	 for (int i = 0; i < sitesList.getId().size(); i++)
                 {
            		 Desc[i] = sitesList.getDescription().get(i);
                	 authorName[i] = sitesList.getAuthor().get(i);
                 }
            }catch (Exception e) {
            	e.printStackTrace();
			}
            // returnRes starts AsyncTasks and shows toasts, so it must run on the UI thread. The
            // handler built on the main thread ensures that.
            handler.post(doReturnRes);
        }
        catch (Exception e)
        {
            Log.e("f", e.toString());
            myProgressDialog.dismiss();
        }
    }
    
    
    private Runnable doReturnRes = new Runnable() {
        public void run() {
            returnRes();
        }
    };
     
    /**
     * Downloads one thumbnail. The arguments are, in order, the URL, media id, kind, description
     * and author. onPostExecute runs on the UI thread. It adds the row to the picture adapter when
     * the kind is PICTURE, in any letter case, and to the video adapter otherwise.
     */
    public class DownloadFilesTask extends AsyncTask<String, Integer, Object[]>{

		@Override
		protected Object[] doInBackground(String... params) {
			Drawable d = LoadImageFromWebOperations(params[0]);
			return new Object[] {d,params[1],params[2],params[3],params[4]};
		}
		
		@Override 
		protected void onPostExecute(Object[] result) {
			Drawable d = (Drawable)result[0];
			String id = ((String)result[1]);
			String res = ((String)result[2]);
			String desc = ((String)result[3]);
			String aName = ((String)result[4]);
			if(res.equalsIgnoreCase("PICTURE")){
				pictureImageAdapter.addElement(d, id, desc, aName);
    			pictureImageAdapter.notifyDataSetChanged();
			}else{
				videoImageAdapter.addElement(d, id, desc, aName);
				videoImageAdapter.notifyDataSetChanged();
			}
			
		}		
	}
    
    /**
     * Backs a grid with four parallel lists kept at equal length. addElement appends to all four
     * and clear empties all four, so index i in each list belongs to the same item. getCount
     * follows images.
     */
    public class ImageAdapter extends BaseAdapter {
        Context context;
        
        private ArrayList<Drawable> images = new ArrayList<Drawable>();
        private ArrayList<String> id = new ArrayList<String>();
        private ArrayList<String> description = new ArrayList<String>();
        private ArrayList<String> authorName = new ArrayList<String>();

        public ImageAdapter(Context c) {
            context = c;
        }

        public int getCount() {
            return images.size();
        }
        
        public void addElement(Drawable aRow,String idTxt, String desc, String aName) {
        	images.add(aRow);
        	id.add(idTxt);
        	description.add(desc);
        	authorName.add(aName);
        }
        
        public void clear() {
        	images.clear();
        	id.clear();
        	description.clear();
        	authorName.clear();
        }

        private String getAuthorName(int pos){
        	return authorName.get(pos);
        }
        
        private String getDescription(int pos){
        	return description.get(pos);
        }
        
        /**
         * Returns the media id string; the click listeners cast it or call toString on it.
         */
        public Object getItem(int position) {
            return id.get(position);
        }

        /**
         * Every row reports id 0; the click listeners use the position instead.
         */
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Cells are fixed at 75 by 75 pixels, the size requested in the thumbnail URLs. A recycled
         * view is reused and only its drawable is replaced; a null drawable leaves the cell blank.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView;
            
			if (convertView == null) {
				imageView = new ImageView(context);
				imageView.setLayoutParams(new AbsListView.LayoutParams(75, 75));
			} else {
				imageView = (ImageView) convertView;
			}
			
			imageView.setImageDrawable(images.get(position));
            return imageView;
        }
    }

    
    /**
     * Thumbnails waiting for upload, set on the UI thread before UploadFilesTask starts and read
     * on its worker thread. videoBitmap is null when no frame could be taken.
     */
    Bitmap imageBitmap = null;
    Bitmap videoBitmap = null;
    
    /**
     * Shows the progress dialog, uploads on a worker thread, then reports the outcome. On success
     * it reloads the current tab so the new item appears. The tab is read again in onPostExecute,
     * so switching tabs during an upload changes which list reloads.
     */
    public class UploadFilesTask extends AsyncTask<String, Integer, Object[]>{
    	
    	@Override
    	protected void onPreExecute() {
    		super.onPreExecute();
            myProgressDialog = ProgressDialog.show(GetGamePicture.this, "" , "loading...", true);
    	}
		
		@Override
		protected Object[] doInBackground(String... params) {
			// isPictureSelected is read here on the worker thread to choose between the image and
			// video endpoint. Only params[1], the full-size data, is used. The thumbnail is
			// uploaded afterwards from the bitmap field. The result holds whether the upload took.
			if(isPictureSelected){
				return new Object[] { uploadFullImage(params[1]) };
			}else{
				return new Object[] { uploadFullVideo(params[1]) };
			}
		}
		
		@Override 
		protected void onPostExecute(Object[] result) {
			myProgressDialog.dismiss();
			// result[0] holds the boolean from uploadFullImage or uploadFullVideo.
			if(!(Boolean) result[0]){
				Toast.makeText(GetGamePicture.this.getApplicationContext(), "Upload Failed...",1000).show();
			}else if(isPictureSelected){
				Toast.makeText(GetGamePicture.this.getApplicationContext(), "Image Uploaded.",1000).show();
				sendPictureRequest();
			}else{
				Toast.makeText(GetGamePicture.this.getApplicationContext(), "Video Uploaded.",1000).show();
				sendVideoRequest();
			}
		}		
	}
    
    /**
     * Runs on the UI thread with the freshly parsed list. For each id it starts one
     * DownloadFilesTask with a 75 by 75 thumbnail URL. Rows appear as the tasks finish, after the
     * progress dialog is gone. Descriptions and authors are read at the same index i, so those
     * lists must be at least as long as the id list.
     */
    private void returnRes() {
    	if (sitesList.getId().size() == 0)
        {
            Toast.makeText(this.getApplicationContext(), "No Pictures Found...", 1000).show();
        }
        else
        {
        	
            System.out.println("size----" + sitesList.getId().size());
            
            for (int i = 0; i < sitesList.getId().size(); i++)
            {
            	
                String url = Settings.mediaPath + "getmedia.aspx?Action=PicThumb&ID="+ sitesList.getId().get(i) +"&W=75&H=75";
                new DownloadFilesTask().execute(url,sitesList.getId().get(i),"PICTURE",sitesList.getDescription().get(i),sitesList.getAuthor().get(i));
            }
        }
        myProgressDialog.dismiss();
    }
    
    //-----------VIDEOS-----------//
    
    private void backgroundProcVideo() {
        // Same steps as backgroundProcPicture, but for the team or game video list, with the
        // result posted through videoHandler.
        try
        {
        	Thread.sleep(500);
        	SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
        	
            DefaultHttpClient http = new DefaultHttpClient(Util.httpTimeSet());
            
            UsernamePasswordCredentials c = new UsernamePasswordCredentials(
                    Settings.authUserName,
                    Settings.authPassword);
            BasicCredentialsProvider cP = new BasicCredentialsProvider();
            cP.setCredentials(AuthScope.ANY, c);
            http.setCredentialsProvider(cP);
            String url = null;
            
            if(getIntent().getBooleanExtra("isFromTab", false)){
            	url = Settings.basePath 
  			  		+ "GetTeamVideo?TeamID="+ Settings.TeamID;
            }else{
            	url = Settings.basePath 
			  		+ "GetGameVideo?GameID="+ GetGameDetails.GAME_ID;
            }
        	 System.out.println("Video retrieve uel ---- " + GetGameDetails.GAME_ID);
        	 HttpGet httpGet = new HttpGet(url);
             HttpResponse res = http.execute(httpGet);
 			 InputStream is = res.getEntity().getContent();
 			 GetGamePicturesHandler myXMLHandler = new GetGamePicturesHandler();
             xr.setContentHandler(myXMLHandler);
             xr.parse(new InputSource(is));
             sitesList = GetGamePicturesHandler.sitesList;
             videoHandler.post(doReturnResVideo);
        }
        catch (Exception e)
        {
            Log.e("f", e.toString());
            myProgressDialog.dismiss();
        }
    }
    
    private Runnable doReturnResVideo = new Runnable() {
        public void run() {
            returnResVideo();
        }
    };
    
    /**
     * Video counterpart of returnRes: it uses the VidThumb action, tags each task VIDEO so rows go
     * to the video adapter, and dismisses the progress dialog after starting the tasks.
     */
    private void returnResVideo() {
    	if (sitesList.getId().size() == 0)
        {
            Toast.makeText(this.getApplicationContext(), "No Videos Found...", 1000).show();
        }
        else
        {
            for (int i = 0; i < sitesList.getId().size(); i++)
            {
            	System.out.println("ids ---- " + sitesList.getId().get(i));
                String url = Settings.mediaPath + "getmedia.aspx?Action=VidThumb&ID=" + sitesList.getId().get(i)+ "&W=75&H=75";
                new DownloadFilesTask().execute(url,sitesList.getId().get(i),"VIDEO",sitesList.getDescription().get(i),sitesList.getAuthor().get(i));
            }
        }
        myProgressDialog.dismiss();
    }
}
