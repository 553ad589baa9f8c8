package com.soundcloud.android.crop;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import java.io.File;

/**
 * Stand-in for the app's customised Crop helper of android-crop (the served 1.0.1 Crop lacks
 * pickCamera, pickImage(Fragment,int) and the file paths; the build keeps that class off the
 * class path). It picks or captures a photo and hands the cropping on to the served library's
 * CropImageActivity, which answers with request code REQUEST_CROP.
 */
public class Crop {

    public static final int REQUEST_CROP = 6709;

    /** The extras that CropImageActivity reads. */
    interface Extra {
        String ASPECT_X = "aspect_x";
        String ASPECT_Y = "aspect_y";
        String MAX_X = "max_x";
        String MAX_Y = "max_y";
    }

    private final Intent cropIntent;

    private Crop(Uri source, Uri destination) {
        cropIntent = new Intent();
        cropIntent.setData(source);
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, destination);
    }

    /** Crops the image at source into destination. */
    public static Crop of(Uri source, Uri destination) {
        return new Crop(source, destination);
    }

    public Crop asSquare() {
        cropIntent.putExtra(Extra.ASPECT_X, 1);
        cropIntent.putExtra(Extra.ASPECT_Y, 1);
        return this;
    }

    public Crop withMaxSize(int width, int height) {
        cropIntent.putExtra(Extra.MAX_X, width);
        cropIntent.putExtra(Extra.MAX_Y, height);
        return this;
    }

    /** Starts CropImageActivity; the result reaches fragment.onActivityResult with REQUEST_CROP. */
    public void start(Context context, Fragment fragment) {
        cropIntent.setClass(context, CropImageActivity.class);
        fragment.startActivityForResult(cropIntent, REQUEST_CROP);
    }

    /** Asks the camera app for a photo, written to getCaptureImagePath(). */
    public static void pickCamera(Fragment fragment, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getCaptureImagePath()));
        start(fragment, intent, requestCode);
    }

    /** Asks the gallery for an image; its Uri comes back as the result's data. */
    public static void pickImage(Fragment fragment, int requestCode) {
        start(fragment, new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), requestCode);
    }

    private static void start(Fragment fragment, Intent intent, int requestCode) {
        try {
            fragment.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(fragment.getActivity(), "No app found to pick the image", Toast.LENGTH_SHORT).show();
        }
    }

    /** Where the camera writes the captured photo (shared storage, so the camera app can write it). */
    public static File getCaptureImagePath() {
        return new File(Environment.getExternalStorageDirectory(), "crop_capture.jpg");
    }

    /** Where the cropped image number index is written, in the app's cache folder. */
    public static File getCropImagePath(Context context, int index) {
        return new File(context.getCacheDir(), "crop_" + index + ".jpg");
    }
}
