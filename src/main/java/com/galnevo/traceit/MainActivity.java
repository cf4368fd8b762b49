package com.galnevo.traceit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.galnevo.cards.CardFinger;
import com.galnevo.fstruct.Finger;
import com.galnevo.fstruct.Skeleton;
import com.galnevo.recognize.Recognizer;
import com.galnevo.traceitdemo.R;
import com.galnevo.widget.FingerView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * Copies a picked gallery image to buf.png in the app data directory, runs the native recognizer
 * on that copy and shows the structure and skeleton in the FingerView.
 */
public class MainActivity extends Activity {
    private AlertDialog _exceptionDialog;
    /**
     * Static, so it outlives this activity instance; this class only reads it and, when non-null,
     * gives it the new image and clears its structure.
     */
    private static CardFinger _fingerForEdit;
    private FingerView _fingerView;
    private String _appDataDirectory;

    private String bufImageFileName = "";
    private String skelImageFileName = "";

    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;

    private CharSequence mDrawerTitle;
    private CharSequence mTitle;

    private boolean _drawSkeleton = false;

    private void initFilesNames(){
        try{
            // If the package lookup fails, the directory stays empty and both file paths become
            // root-relative instead of "<dataDir>/buf.png".
            _appDataDirectory = "";
            PackageManager packageManager = getPackageManager();
            String packageName = getPackageName();
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
                _appDataDirectory = packageInfo.applicationInfo.dataDir;
            } catch (PackageManager.NameNotFoundException e){

            }
            bufImageFileName = _appDataDirectory + "/buf.png";
            skelImageFileName = _appDataDirectory + "/skel.bmp";
        }
        catch (Exception exc) {
            showMessage("Error: " + exc.getMessage());
        }
    }
    private Boolean isScannerEnabled(){
        return false;
    }

    /**
     * Must run after setContentView, since every findViewById here needs the inflated layout.
     * getActionBar() returns null when the theme has no action bar, so these calls assume one.
     */
    private void init(){
        initFilesNames();

        mTitle = mDrawerTitle = getTitle();

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);

        // Swaps the title on open and close; invalidateOptionsMenu makes the menu be prepared
        // again for the new state.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close) {

            public void onDrawerClosed(View view) {
                getActionBar().setTitle(mTitle);
                invalidateOptionsMenu();
            }

            public void onDrawerOpened(View drawerView) {
                getActionBar().setTitle(mDrawerTitle);
                invalidateOptionsMenu();
            }
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        FingerView fingerView = getFingerView();
        fingerView.setShowFingerPoints(true);
        // The two skeleton toggles mirror each other; both start checked to match
        // setDrawSkeleton(true).
        ToggleButton showSkeletonButton = (ToggleButton)findViewById(R.id.showSkeleton) ;
        showSkeletonButton.setChecked(true);
        showSkeletonButton = (ToggleButton)findViewById(R.id.tbShowSkeleton);
        showSkeletonButton.setChecked(true);
        fingerView.setDrawSkeleton(true);
        ToggleButton showPointsButton = (ToggleButton)findViewById(R.id.showPoints) ;
        showPointsButton.setChecked(true);
        fingerView.setShowFingerPoints(true);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        init();
    }

    public void OnClickOpenImageButton(View view){
        try {
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // Request code 1; onActivityResult treats codes 0 and 1 the same.
            startActivityForResult(photoPickerIntent, 1);
        }
        catch (Exception exc){
            showMessage(exc.getMessage());
        }
    }
    /**
     * Only runs once a picked image has been copied to buf.png; otherwise a toast shows the
     * missing path.
     */
    public void OnClickRecognizeButton(View view) throws FileNotFoundException {
        FingerView fingerView = (FingerView)findViewById(R.id.fingerImageView);

        File f = new File(bufImageFileName);
        if (f.exists()){
            // Zero-sized skeleton that is handed to the recognizer and then displayed.
            Skeleton skeleton = new Skeleton(0, 0);
            Finger struct = Recognizer.RecognizeFromFileWithSkeleton(bufImageFileName, skeleton);
            fingerView.setFinger(struct);
            fingerView.setSkeleton(skeleton);
        } else
            Toast.makeText(this, "Path: " + bufImageFileName + " not found", Toast.LENGTH_LONG).show();

    }
    /**
     * Codes 0 and 1 are handled identically; any other code, or a result other than RESULT_OK such
     * as a cancel, changes nothing.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent){

        try{
            FingerView fingerView = (FingerView)findViewById(R.id.fingerImageView);
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inMutable = true;

            super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
            switch(requestCode) {
                case 0:
                    if(resultCode == RESULT_OK){
                        Uri selectedImage = imageReturnedIntent.getData();
                        Bitmap srcImage = BitmapFactory.decodeFile(getRealPathFromURI(selectedImage));
                        // decodeFile returns null for unreadable paths, including the empty string
                        // getRealPathFromURI returns on failure; the thrown exception reaches the
                        // outer catch and is shown.
                        if (srcImage == null)
                            throw new FileNotFoundException("Can't read the picked image");
                        FileOutputStream out = null;
                        try {
                            out = new FileOutputStream(bufImageFileName);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        // PNG is lossless, so the quality argument of 100 is ignored. The
                        // recognizer later reads this copy, not the picked original.
                        srcImage.compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.close();
                        fingerView.setFingerImage(srcImage);
                        // A new image makes the earlier structure of the edited card stale, so it
                        // is cleared.
                        if (_fingerForEdit != null) {
                            _fingerForEdit.setImage(srcImage);
                            _fingerForEdit.setFingerStruct(null);
                        }
                    }
                    break;
                case 1:
                    if(resultCode == RESULT_OK){
                        Uri selectedImage = imageReturnedIntent.getData();
                        Bitmap srcImage = BitmapFactory.decodeFile(getRealPathFromURI(selectedImage));
                        if (srcImage == null)
                            throw new FileNotFoundException("Can't read the picked image");
                        FileOutputStream out = null;
                        try {
                            out = new FileOutputStream(bufImageFileName);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        srcImage.compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.close();
                        fingerView.setFingerImage(srcImage);
                        if (_fingerForEdit != null) {
                            _fingerForEdit.setImage(srcImage);
                            _fingerForEdit.setFingerStruct(null);
                        }
                    }
                    break;
            }
        }
        catch (Exception exc){
            showMessage(exc.getMessage());
        }
    }
    /**
     * Both buttons only hide the dialog; _exceptionDialog always holds the most recently created
     * one.
     */
    private void showMessage(String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(message);

        builder.setPositiveButton("Close", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                closeExceptionDialog();
            }
        }).setNegativeButton("Close", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                closeExceptionDialog();
            }
        });
        _exceptionDialog = builder.create();
        _exceptionDialog.show();
    }
    /**
     * Reads the file path from the MediaStore DATA column. Any failure, such as a null cursor or
     * an empty result, shows a message and returns an empty string.
     */
    private String getRealPathFromURI(Uri contentUri) {
        String res;
        try{
            String[] proj = { MediaStore.Images.Media.DATA };
            Cursor cursor = managedQuery(contentUri, proj, null, null, null);
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            res = cursor.getString(column_index);
        }
        catch (Exception exc) {
            showMessage("Error: " + exc.getMessage());
            res = "";
        }
        return res;
    }
    /**
     * hide() keeps the dialog object; the next showMessage builds a new one.
     */
    private void closeExceptionDialog(){
        _exceptionDialog.hide();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Called after state restoration so the drawer indicator matches whether the drawer is
        // open.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarded so the toggle can update its indicator for the new configuration.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    public void eraserButtonClick(View view){
        Toast.makeText(this, "Eraser tool selected", Toast.LENGTH_LONG).show();
        FingerView fingerView = getFingerView();
        if (!fingerView.isEraserStarted())
            fingerView.startEraserTool();
        else
            fingerView.stopEraserTool();
    }

    /**
     * Internal files directory plus "/Fingers", created with parents if missing. The result has no
     * trailing slash, unlike getSavingDirectory.
     */
    public String getFingersFolder(){
        ContextWrapper cw = new ContextWrapper(this);
        String fingersFolder = cw.getFilesDir().getPath();
        fingersFolder += "/Fingers";

        File file = new File(fingersFolder);
        if (!(file.exists() && file.isDirectory()))
            file.mkdirs();
        return fingersFolder;
    }
    public FingerView getFingerView(){
        return (FingerView)findViewById(R.id.fingerImageView);
    }

    /**
     * Keeps tbShowSkeleton in step with this button. setChecked does not fire the other button's
     * click handler, so the two handlers never call each other.
     */
    public void OnShowSkeletonClick(View view){
        ToggleButton toggleButton = (ToggleButton)view;
        _drawSkeleton = toggleButton.isChecked();
        toggleButton = (ToggleButton)findViewById(R.id.tbShowSkeleton);
        toggleButton.setChecked(_drawSkeleton);
        getFingerView().setDrawSkeleton(_drawSkeleton);
        // Redraws the view with the new skeleton setting.
        getFingerView().invalidate();
    }

    public void OnSkeletonEraserClick(View view){
        FingerView fingerView = getFingerView();
        if (!fingerView.isSkeletonEraserStarted())
            fingerView.startSkeletonEraserTool();
        else
            fingerView.stopSkeletonEraserTool();
    }
    public void OnSkeletonDrawerClick(View view){
        FingerView fingerView = getFingerView();
        if (!fingerView.isSkeletonDrawerStarted())
            fingerView.startSkeletonDrawerTool();
        else
            fingerView.stopSkeletonDrawerTool();
    }

    public void OnSkeletonRecognizerClick(View view){
        FingerView fingerView = getFingerView();
        if (!fingerView.isSkeletonRecognizerTool())
            fingerView.startSkeletonRecognizerTool();
        else
            fingerView.stopSkeletonRecognizerTool();
    }

    /**
     * External storage path ending in "/"; mkdir creates only this last directory level.
     */
    public String getSavingDirectory(){
        String folder = Environment.getExternalStorageDirectory() + "/Fingers/";
        File fingersDirectory = new File(folder);
        if (!fingersDirectory.exists())
            fingersDirectory.mkdir();
        return folder;
    }

    public void OnShowPointsClick(View view){
        FingerView fingerView = getFingerView();
        ToggleButton toggleButton = (ToggleButton)view;
        boolean checked = toggleButton.isChecked();
        fingerView.setShowFingerPoints(checked);
        fingerView.invalidate();
    }

    /**
     * Mirrors OnShowSkeletonClick for the second toggle, but does not update _drawSkeleton.
     */
    public void OnShowSkeleton2(View view){
        FingerView fingerView = getFingerView();
        ToggleButton toggleButton = (ToggleButton)view;
        boolean checked = toggleButton.isChecked();
        fingerView.setDrawSkeleton(checked);
        ToggleButton firstButton = (ToggleButton) findViewById(R.id.showSkeleton) ;
        firstButton.setChecked(checked);
        fingerView.invalidate();
    }
}
