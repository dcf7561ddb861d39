/*
 * Profile photo slide. Tapping the image opens the system chooser for any image type, and the
 * picked image is passed to the Android Image Cropper library for a square crop. The cropped file
 * is shown with Picasso and also decoded into bitmapFile. A progress dialog covers the time from
 * the tap until a result comes back. The policy lets the user advance once a photo is cropped or
 * restored, and stores the crop URI string under string_photo. The Base64 helpers convert between
 * bitmapFile and text.
 */
package com.evrerex.colombiadating.Register;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.github.paolorotolo.appintro.ISlideBackgroundColorHolder;
import com.github.paolorotolo.appintro.ISlidePolicy;
import com.google.android.material.snackbar.Snackbar;
import com.evrerex.colombiadating.R;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class StartIntroPhoto extends Fragment implements ISlideBackgroundColorHolder, ISlidePolicy {

    /**
     * Request code for the gallery pick. It must differ from
     * CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE so that onActivityResult can tell the two results
     * apart.
     */
    public static final int GALLERY_IMAGE_IMAGE = 63;
    ImageView imageViewStartIntroPhoto;
    LinearLayout linearLayoutStartIntroPhoto;
    Uri resultUri;
    Bitmap bitmapFile;
    String filePath;
    /**
     * Becomes true when a saved photo exists or a crop succeeds, and it alone decides whether the
     * policy passes.
     */
    boolean bitmapSave = false;
    ProgressDialog dialog;

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor sharedPreferencesEditor;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.start_intro_photo, container, false);

        linearLayoutStartIntroPhoto = view.findViewById(R.id.linearLayoutStartIntroPhoto);
        imageViewStartIntroPhoto = view.findViewById(R.id.imageViewStartIntroPhoto);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        sharedPreferencesEditor = sharedPreferences.edit();

        // On restore, bitmapSave becomes true but resultUri and bitmapFile stay null, so the
        // policy passes without rewriting the key.
        if (sharedPreferences.contains("string_photo")) {
            bitmapSave = true;
            Uri uri = Uri.parse(sharedPreferences.getString("string_photo", ""));
            if (uri != null) {
                // The saved string is a URI, so only its path is used to load the file from local
                // storage.
                File file = new File(uri.getPath());
                Picasso.get().load(file).into(imageViewStartIntroPhoto);
            }
        }

        dialog = new ProgressDialog(getContext());
        dialog.setTitle(getString(R.string.please_wait));
        // The dialog cannot be cancelled, so it stays up until one of the result branches
        // dismisses it.
        dialog.setCancelable(false);

        imageViewStartIntroPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Image"), GALLERY_IMAGE_IMAGE);
                // The dialog is shown after the chooser launches. It is dismissed on a cancel, a
                // successful crop or a crop error.
                dialog.setMessage(getString(R.string.fetching_gallery));
                dialog.show();
            }
        });

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GALLERY_IMAGE_IMAGE && resultCode == Activity.RESULT_OK) {
            // The crop is started with this fragment, so its result comes back to this same
            // method. The 1:1 ratio forces a square image.
            CropImage.activity(data.getData()).setActivityTitle("Image").setAspectRatio(1, 1).start(getContext(), this);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            dialog.dismiss();
            Toast.makeText(getContext(), getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
        }

        // This is a separate if rather than else-if: the crop result arrives as its own callback,
        // and after a cancel this block does nothing.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult activityResult = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                resultUri = activityResult.getUri();
                // The crop output is a file URI, so its path gives both the file Picasso loads and
                // the path that BitmapFactory decodes.
                File file = new File(resultUri.getPath());
                filePath = file.getPath();
                bitmapFile = BitmapFactory.decodeFile(filePath);
                bitmapSave = true;

                Picasso.get().load(file).into(imageViewStartIntroPhoto);
                Toast.makeText(getContext(), getString(R.string.image_added), Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = activityResult.getError();
                Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        }
    }

    /**
     * Needs bitmapFile to be set, which happens only after a successful crop while this fragment
     * is alive. The JPEG is compressed at quality 100, and Base64.DEFAULT inserts line breaks into
     * the output.
     */
    public String BitmapToString() {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmapFile.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte[] b = byteArrayOutputStream.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    /**
     * Reverses BitmapToString. It returns null when the Base64 text is invalid, and
     * decodeByteArray also returns null when the bytes are not an image.
     */
    public Bitmap StringToBitmap(String encodedString) {
        try {
            byte[] bytes = Base64.decode(encodedString, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    @Override
    public int getDefaultBackgroundColor() {
        return 0;
    }

    @Override
    public void setBackgroundColor(@ColorInt int backgroundColor) {

    }

    @Override
    public boolean isPolicyRespected() {
        // A restored photo passes without a new write. A fresh crop stores its URI string
        // synchronously before the slide changes.
        if (bitmapSave) {
            if (resultUri != null) {
                sharedPreferencesEditor.putString("string_photo", resultUri.toString());
                sharedPreferencesEditor.commit();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onUserIllegallyRequestedNextPage() {
        Snackbar.make(linearLayoutStartIntroPhoto, getString(R.string.please_upload_profile_photo_to_continue), Snackbar.LENGTH_LONG).show();
    }
}
