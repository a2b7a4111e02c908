/*
 * Switches the device's USB gadget mode through a root shell and can expose a picked file as a USB
 * mass-storage disk. Three buttons each queue a fixed sequence of sysfs writes and sys.usb
 * property changes: mass storage, MTP or no function (charge only). A fourth button opens a file
 * picker, and onActivityResult resolves the chosen file to a path and writes it as the
 * mass-storage LUN's backing file. All handlers share the textFile status view, and each turns a
 * missing-root, I/O or timeout failure into a toast.
 */
package com.lanlabex.hamdan.zenstorageenabler;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.stericson.RootTools.RootTools;
import com.stericson.RootTools.exceptions.RootDeniedException;
import com.stericson.RootTools.execution.CommandCapture;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

public class MainActivity extends Activity implements View.OnClickListener
{

/**
 * Status view shared by every handler; assigned in onCreate, so onClick and onActivityResult rely
 * on onCreate having run first.
 */
TextView textFile;

/**
 * Routes the three mode buttons and text1 to this activity's onClick, while the picker button gets
 * its own listener.
 */
@Override
protected void onCreate(Bundle savedInstanceState) 
{
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    
    Button xeon1 = findViewById(R.id.xeon1);
    xeon1.setOnClickListener(this);
    
    Button xeon2 = findViewById(R.id.xeon2);
    xeon2.setOnClickListener(this);
    
    Button chargex = findViewById(R.id.chargex);
    chargex.setOnClickListener(this);
    
    TextView text1 = findViewById(R.id.text1);
    text1.setOnClickListener(this);
    
	final Button buttonpick = findViewById(R.id.buttonpick);
	textFile = findViewById(R.id.textfile);
	
	buttonpick.setOnClickListener(new View.OnClickListener() {
		public void onClick(View view) 
		{
		// The picked file is returned to onActivityResult under PICKFILE_REQUEST_CODE.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT); 
	    intent.setType("*/*"); 
	    startActivityForResult(intent, PICKFILE_REQUEST_CODE);
		}});
    
}

/**
 * Dispatches on view id; each mode case builds two CommandCapture objects with id 0 and adds both
 * to the same root shell from RootTools.getShell(true).
 */
@Override
public void onClick(View v) 
{
	switch (v.getId())
	{		
	case R.id.text1:
		Uri uri = Uri.parse("https://profile.example/");
		// ACTION_VIEW with an https URI hands the link to whichever app handles web links.
		Intent browsIntent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(browsIntent);		
		break;
	
	// USB Mass Storage
	case R.id.xeon1:
		
		// setenforce 0 puts SELinux into permissive mode; it is added before massStorage so it is
		// queued ahead of the sysfs writes.
		final CommandCapture permissive = new CommandCapture(0, "setenforce 0");
		// The gadget is disabled first, then given its ids, function and LUN backing device, the
		// properties are updated, and it is re-enabled before adbd is started.
		final CommandCapture massStorage = new CommandCapture(0, 
		"echo 0 > /sys/class/android_usb/android0/enable",
        "echo 05B8 > /sys/class/android_usb/android0/idVendor",
        "echo 4577 > /sys/class/android_usb/android0/idProduct",
        "echo mass_storage > /sys/class/android_usb/android0/functions",
        "echo /dev/block/mmcblk1p1 > /sys/devices/virtual/android_usb/android0/f_mass_storage/lun/file",
        "echo /dev/block/mmcblk1 > /sys/devices/virtual/android_usb/android0/f_mass_storage/lun/file",
        "setprop sys.usb.state mass_storage,adb",
        "setprop sys.usb.config mass_storage,adb",
        "echo 1 > /sys/class/android_usb/android0/enable",
        "start adbd");
		try{
			// getShell(true) asks for a root shell; if root is refused it throws
			// RootDeniedException and neither command is added.
			RootTools.getShell(true).add(permissive);
			RootTools.getShell(true).add(massStorage);
			// Reached only when both add calls return without throwing, so the status reflects the
			// queued request.
			textFile.setText("STATUS:\nUSB Mass Storage Activated");
			Toast.makeText(this, "USB Mass Storage Activated", Toast.LENGTH_LONG).show();
		} catch (IOException e) {
			Toast.makeText(getApplicationContext(), "IO Error - try again", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		} catch (TimeoutException e) {
			Toast.makeText(getApplicationContext(), "Timeout Error - try again", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		} catch (RootDeniedException e) {
			Toast.makeText(getApplicationContext(), "You need root to use this!", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
		break;

	// MTP
	case R.id.xeon2:
		
		// setenforce 1 returns SELinux to enforcing; here it is added after the mode commands, the
		// reverse of the mass-storage order.
		final CommandCapture enforce = new CommandCapture(0, "setenforce 1");
		final CommandCapture mtp = new CommandCapture(0,
        "echo 0 > /sys/class/android_usb/android0/enable",
        "echo 0b05 > /sys/class/android_usb/android0/idVendor",
        "echo 5481 > /sys/class/android_usb/android0/idProduct",
        "echo mtp,ffs,pclink > /sys/class/android_usb/android0/functions",
        "echo '' > /sys/devices/virtual/android_usb/android0/f_mass_storage/lun/file",
        "setprop sys.usb.state mtp,adb,pclink",
        "setprop sys.usb.config mtp,adb,pclink",
        "echo 1 > /sys/class/android_usb/android0/enable",
        "start adbd");
		try{
			RootTools.getShell(true).add(mtp);
			RootTools.getShell(true).add(enforce);
			textFile.setText("STATUS:\nMTP Activated");
			Toast.makeText(this, "MTP Activated", Toast.LENGTH_LONG).show();
		} catch (IOException e) {
			Toast.makeText(getApplicationContext(), "IO Error - try again", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		} catch (TimeoutException e) {
			Toast.makeText(getApplicationContext(), "Timeout Error - try again", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		} catch (RootDeniedException e) {
			Toast.makeText(getApplicationContext(), "You need root to use this!", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
		break;

	// Charge Only
	case R.id.chargex:
		
		final CommandCapture enforce1 = new CommandCapture(0, "setenforce 1");
		// Same shape as the MTP sequence but with function none and usb properties none, and it
		// stops adbd instead of starting it.
		final CommandCapture chargeOnly = new CommandCapture(0,
		"echo 0 > /sys/class/android_usb/android0/enable",
        "echo 0b05 > /sys/class/android_usb/android0/idVendor",
        "echo 5481 > /sys/class/android_usb/android0/idProduct",
        "echo none > /sys/class/android_usb/android0/functions",
        "echo '' > /sys/devices/virtual/android_usb/android0/f_mass_storage/lun/file",
        "setprop sys.usb.state none",
        "setprop sys.usb.config none",
        "echo 1 > /sys/class/android_usb/android0/enable",
        "stop adbd");
		try{
			RootTools.getShell(true).add(chargeOnly);
			RootTools.getShell(true).add(enforce1);
			textFile.setText("STATUS:\nCharge Only");
			Toast.makeText(this, "Charge Only", Toast.LENGTH_LONG).show();
		} catch (IOException e) {
			Toast.makeText(getApplicationContext(), "IO Error - try again", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		} catch (TimeoutException e) {
			Toast.makeText(getApplicationContext(), "Timeout Error - try again", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		} catch (RootDeniedException e) {
			Toast.makeText(getApplicationContext(), "You need root to use this!", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
		break;
	}
}

/**
 * Shared by the picker intent and onActivityResult to tell this result apart from any others.
 */
private static final int PICKFILE_REQUEST_CODE = 1;

@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) 
{
	// Only a PICKFILE_REQUEST_CODE result with RESULT_OK acts; a cancelled pick leaves the status
	// text unchanged.
	switch(requestCode){ 
    case PICKFILE_REQUEST_CODE:
    if(resultCode==RESULT_OK)
    {
    	// For a file URI this path is already the file's path; a content URI replaces it below.
    	String FilePath = data.getData().getPath();
    	// A content URI's path names no file; its provider gives the file's path in the _data column
    	if ("content".equals(data.getData().getScheme())) {
    		Cursor cursor = getContentResolver().query(data.getData(), new String[] {MediaStore.MediaColumns.DATA}, null, null, null);
    		// A null cursor or an empty result gives a null path, which the next check turns into
    		// a toast.
    		FilePath = cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
    		if (cursor != null) cursor.close();
    	}
    	if (FilePath == null) {
    		Toast.makeText(getApplicationContext(), "No file path for this pick - try a file manager", Toast.LENGTH_SHORT).show();
    		// Leaves the switch before any command is built, so nothing is mounted and the status
    		// stays as it was.
    		break;
    	}
    	final String Status = "STATUS:\n" + data.getData().getLastPathSegment() + "\n Mounted";
    	// Single-quote the path so the root shell treats it as one literal argument
    	final String Loadimg = "echo '" + FilePath.replace("'", "'\\''") + "' > /sys/devices/virtual/android_usb/android0/f_mass_storage/lun/file";    	
    	final String message = "File\n" + FilePath + "\nMounted";

        final CommandCapture permissive = new CommandCapture(0, "setenforce 0");
		// Uses the same ids and function as the mass-storage button, but sets sys.usb.state to
		// mass_storage alone and does not start adbd.
		final CommandCapture mountImage = new CommandCapture(0, 
        "echo 0 > /sys/class/android_usb/android0/enable",
        "echo 05B8 > /sys/class/android_usb/android0/idVendor",
        "echo 4577 > /sys/class/android_usb/android0/idProduct",
        "echo mass_storage > /sys/class/android_usb/android0/functions",
        Loadimg,
        "echo 1 > /sys/class/android_usb/android0/enable",
        "setprop sys.usb.state mass_storage");
        
		try {
			// setenforce 0 is queued first so the sysfs writes run with SELinux permissive.
			RootTools.getShell(true).add(permissive);
			RootTools.getShell(true).add(mountImage);
			textFile.setText(Status);
			Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
			// The cast assumes the toast view, when one exists, is a LinearLayout whose first
			// child is the message TextView.
			LinearLayout group = (LinearLayout) toast.getView();
			// Centres the toast text, which spans several lines; a text toast has no view on Android 11
			// and later, and the child-count check avoids reading a child from an empty layout.
			if (group != null && group.getChildCount() > 0) {
				TextView messageTextView = (TextView) group.getChildAt(0);
				messageTextView.setGravity(Gravity.CENTER);
			}
			toast.show();
		} catch (IOException e) {
			Toast.makeText(getApplicationContext(), "IO Error - try again", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		} catch (TimeoutException e) {
			Toast.makeText(getApplicationContext(), "Timeout Error - try again", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		} catch (RootDeniedException e) {
			Toast.makeText(getApplicationContext(), "You need root to use this!", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
    }
    break;
	}
	}
}
