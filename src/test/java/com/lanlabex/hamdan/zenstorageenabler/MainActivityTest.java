/*
 * Drives MainActivity under Robolectric by clicking each of its views and feeding it file-picker
 * results, then checks the status text, the latest toast, any started intent and the command lines
 * the stub root shell recorded. setUp takes the shared list of recorded lines and empties it
 * before building a fresh activity, so each test sees only commands from its own actions. Order is
 * asserted through the first and last entries of that list, while lines with no fixed position are
 * only checked for presence.
 */
package com.lanlabex.hamdan.zenstorageenabler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.stericson.RootTools.RootTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{

private MainActivity activity;
private List<String> shell;

@Before
public void setUp() throws Exception
{
	// getShell hands back one static Shell for the whole run and getLines its live list, so lines
	// from earlier tests would linger without this clear; clearing before setupActivity keeps
	// anything issued at launch, and the cancelled-pick test shows launch issues nothing.
	shell = RootTools.getShell(true).getLines();
	shell.clear();
	activity = Robolectric.setupActivity(MainActivity.class);
}

private String status()
{
	// Reads the status TextView's current text; every expected value starts with "STATUS:", and
	// after a cancelled pick only that prefix remains.
	return ((TextView) activity.findViewById(R.id.textfile)).getText().toString();
}

@Test
public void appStartsWithItsSixViews()
{
	for (int id : new int[] {R.id.xeon1, R.id.xeon2, R.id.chargex, R.id.buttonpick, R.id.textfile, R.id.text1})
	{
		assertNotNull(activity.findViewById(id));
	}
}

@Test
public void text1OpensTheProfilePage()
{
	activity.findViewById(R.id.text1).performClick();
	Intent started = shadowOf(activity).getNextStartedActivity();
	assertEquals(Intent.ACTION_VIEW, started.getAction());
	assertEquals(Uri.parse("https://profile.example/"), started.getData());
}

@Test
public void massStorageRunsPermissiveFirst()
{
	activity.findViewById(R.id.xeon1).performClick();
	assertEquals("STATUS:\nUSB Mass Storage Activated", status());
	assertEquals("USB Mass Storage Activated", ShadowToast.getTextOfLatestToast());
	// The first two lines fix the order: SELinux goes permissive before the USB gadget is
	// disabled.
	assertEquals(Arrays.asList("setenforce 0", "echo 0 > /sys/class/android_usb/android0/enable"), shell.subList(0, 2));
	assertEquals("start adbd", shell.get(shell.size() - 1));
	assertTrue(shell.contains("echo mass_storage > /sys/class/android_usb/android0/functions"));
}

@Test
public void mtpRestoresEnforcingLast()
{
	activity.findViewById(R.id.xeon2).performClick();
	assertEquals("STATUS:\nMTP Activated", status());
	assertEquals("MTP Activated", ShadowToast.getTextOfLatestToast());
	assertEquals("echo 0 > /sys/class/android_usb/android0/enable", shell.get(0));
	assertTrue(shell.contains("echo mtp,ffs,pclink > /sys/class/android_usb/android0/functions"));
	// Here the order is reversed: enforcing comes back only after adbd restarts, as the very last
	// line.
	assertEquals(Arrays.asList("start adbd", "setenforce 1"), shell.subList(shell.size() - 2, shell.size()));
}

@Test
public void chargeOnlyStopsAdbdThenEnforces()
{
	activity.findViewById(R.id.chargex).performClick();
	assertEquals("STATUS:\nCharge Only", status());
	assertEquals("Charge Only", ShadowToast.getTextOfLatestToast());
	assertTrue(shell.contains("echo none > /sys/class/android_usb/android0/functions"));
	assertEquals(Arrays.asList("stop adbd", "setenforce 1"), shell.subList(shell.size() - 2, shell.size()));
}

private Intent pick()
{
	activity.findViewById(R.id.buttonpick).performClick();
	// The recorded request is consumed here, and its intent is what receiveResult must be handed
	// to route a result back.
	return shadowOf(activity).getNextStartedActivityForResult().intent;
}

@Test
public void buttonpickAsksForAFile()
{
	Intent intent = pick();
	assertEquals(Intent.ACTION_GET_CONTENT, intent.getAction());
	assertEquals("*/*", intent.getType());
}

@Test
public void pickedFileIsMountedWithItsPathQuoted()
{
	Intent intent = pick();
	shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/it's.img")));
	assertEquals("STATUS:\nit's.img\n Mounted", status());
	// The Java literal holds one backslash, so the expected shell text is echo
	// '/sdcard/it'\''s.img': the path is wrapped in single quotes and its own quote becomes '\''
	// so the shell reads it as one word.
	assertTrue(shell.contains("echo '/sdcard/it'\\''s.img' > /sys/devices/virtual/android_usb/android0/f_mass_storage/lun/file"));
	assertEquals("setenforce 0", shell.get(0));
	assertEquals("setprop sys.usb.state mass_storage", shell.get(shell.size() - 1));
	assertEquals("File\n/sdcard/it's.img\nMounted", ShadowToast.getTextOfLatestToast());
}

@Test
public void pickedContentUriIsMountedByItsFilePath()
{
	Uri picked = Uri.parse("content://com.android.externalstorage.documents/document/primary%3Adisk.img");
	// moveToFirst reports a row and getString gives the same path for any column, so the activity
	// resolves this content URI to that file path whichever column it reads.
	shadowOf(activity.getContentResolver()).setCursor(picked, new BaseCursor() {
		public boolean moveToFirst() { return true; }
		public String getString(int column) { return "/storage/emulated/0/disk.img"; }
		public void close() {}
	});
	// pick() runs inside the argument list, after the cursor is registered, so the result is
	// delivered against a live request.
	shadowOf(activity).receiveResult(pick(), Activity.RESULT_OK, new Intent().setData(picked));
	assertTrue(shell.contains("echo '/storage/emulated/0/disk.img' > /sys/devices/virtual/android_usb/android0/f_mass_storage/lun/file"));
}

@Test
public void cancelledPickChangesNothing()
{
	Intent intent = pick();
	shadowOf(activity).receiveResult(intent, Activity.RESULT_CANCELED, null);
	assertEquals("STATUS:", status());
	assertTrue(shell.isEmpty());
}
}
