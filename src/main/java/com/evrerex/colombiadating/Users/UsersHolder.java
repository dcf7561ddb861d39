/*
 * Binds one user record to a list row and, when the row is tapped, opens ProfileActivity with that
 * user's full profile and a few fields of the signed-in user. setItem fills the row's text,
 * picture and online dot from the UsersClass object and installs a click handler. userProfile then
 * chains two Firestore snapshot listeners: first on the tapped user's document, then, inside that
 * callback, on the signed-in user's document. Only when both have delivered does it build and
 * start the Intent. The two ListenerRegistration fields persist across taps, so each new listener
 * first removes the previous one, and both are removed once the activity starts or an error
 * arrives.
 */
package com.evrerex.colombiadating.Users;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.makeramen.roundedimageview.RoundedImageView;
import com.evrerex.colombiadating.Profile.ProfileActivity;
import com.evrerex.colombiadating.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import javax.annotation.Nullable;

public class UsersHolder extends RecyclerView.ViewHolder {

    /**
     * Taken once when the holder is built; every tap in this holder reuses the same Firestore
     * instance.
     */
    FirebaseFirestore firebaseFirestore = FirebaseFirestore.getInstance();
    /**
     * Read once when the holder is constructed, not on each tap, so userProfile sees whichever
     * user was signed in at that moment.
     */
    FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
    /**
     * Kept as fields so a later tap, or the callbacks themselves, can remove a listener that is
     * still active; listenerRegistrationCurrent is only set inside the profile callback.
     */
    ListenerRegistration listenerRegistrationProfile, listenerRegistrationCurrent;

    /**
     * Filled from firebaseUser at the start of userProfile and used as the document id of the
     * second listener.
     */
    String currentUser;

    RelativeLayout relativeLayoutUsersItemLayout;
    RoundedImageView roundedImageViewUsersItemUserImage;
    TextView textViewUsersItemUserName, textViewUsersItemUsersCity,
            textViewUsersItemUsersDistance, textViewUsersItemUsersGender,
            textViewUsersItemUsersAge, textViewUsersItemUsersAbout;
    /**
     * Target of either the default drawable or the Picasso download in setItem.
     */
    RoundedImageView imageViewUsersItemUsersImage;
    CircleImageView circleImageViewUsersItemUsersOnline, circleImageViewUsersItemUsersOffline;


    /**
     * Looks each child view up once per holder so that repeated binds during scrolling reuse the
     * same references instead of searching the layout again.
     */
    public UsersHolder(View itemView)
    {
        super(itemView);

        relativeLayoutUsersItemLayout = itemView.findViewById(R.id.relativeLayoutUsersItemLayout);

        textViewUsersItemUserName = itemView.findViewById(R.id.textViewUsersItemUsersName);
        textViewUsersItemUsersCity= itemView.findViewById(R.id.textViewUsersItemUsersCity);
        textViewUsersItemUsersDistance = itemView.findViewById(R.id.textViewUsersItemUsersDistance);
        textViewUsersItemUsersGender = itemView.findViewById(R.id.textViewUsersItemUsersGender);
        textViewUsersItemUsersAge = itemView.findViewById(R.id.textViewUsersItemUsersAge);
        textViewUsersItemUsersAbout = itemView.findViewById(R.id.textViewUsersItemUsersAbout);
        imageViewUsersItemUsersImage = itemView.findViewById(R.id.imageViewUsersItemUsersImage);
        circleImageViewUsersItemUsersOnline = itemView.findViewById(R.id.circleImageViewUsersItemUsersOnline);
        circleImageViewUsersItemUsersOffline = itemView.findViewById(R.id.circleImageViewUsersItemUsersOffline);
    }

    /**
     * Called on every bind, so a recycled holder has each field, visibility and click handler
     * overwritten for the new record; branches set both visible and gone states so no state from a
     * previous user survives.
     */
    public void setItem(final UsersClass post)
    {

        String name = post.getUser_name();
        // A null name becomes "" so split still returns one element; for example "  maría JOSE "
        // trims to "maría JOSE" and splits into ["maría", "JOSE"].
        String[] first = (name == null ? "" : name.trim()).split(" ");
        // Only the first word is shown, with its first letter upper-cased and the rest
        // lower-cased, so "maría" becomes "María"; an empty first word, as from a null or blank
        // name, gives "" and skips substring, which would otherwise fail on index 0 to 1.
        String firstname =  first[0].isEmpty() ? "" : first[0].substring(0, 1).toUpperCase() + first[0].substring(1).toLowerCase();
        textViewUsersItemUserName.setText(firstname);
        textViewUsersItemUsersCity.setText(post.getUser_city());
        // The distance label is hidden for every row regardless of the record's data.
        textViewUsersItemUsersDistance.setVisibility(View.GONE);

        // Only the exact string "no" hides the city; a null share_location or any other value
        // shows it.
        if(post.getShare_location() != null && post.getShare_location().equals("no"))
        {
            textViewUsersItemUsersCity.setVisibility(View.GONE);
        }
        else
        {
            textViewUsersItemUsersCity.setVisibility(View.VISIBLE);
            textViewUsersItemUsersCity.setText(post.getUser_city());
        }

        // Same rule as for the city: age is hidden only when share_birthage equals "no", so a
        // missing setting still displays user_birthage.
        if(post.getShare_birthage() != null && post.getShare_birthage().equals("no"))
        {
            textViewUsersItemUsersAge.setVisibility(View.GONE);
        }
        else
        {
            textViewUsersItemUsersAge.setVisibility(View.VISIBLE);
            textViewUsersItemUsersAge.setText(post.getUser_birthage());
        }

        textViewUsersItemUsersAbout.setText(post.getUser_about());

        // Exact, case-sensitive match: only "Male" yields "M", and every other value, including
        // "male", produces "F".
        if(post.getUser_gender().equals("Male"))
        {
            textViewUsersItemUsersGender.setText("M");
        }
        else
        {
            textViewUsersItemUsersGender.setText("F");
        }

        // The literal value "image" selects the bundled profile_image drawable; any other value is
        // treated as a URL for Picasso to load.
        if (post.getUser_image().equals("image")) {
            imageViewUsersItemUsersImage.setImageResource(R.drawable.profile_image);
        }
        else
        {
            Picasso.get().load(post.getUser_image())
                    .into(imageViewUsersItemUsersImage);
        }

        // Only the exact value "online" shows the online dot; every other status shows the offline
        // one, and exactly one of the two dots is visible after each bind.
        if (post.getUser_status().equals("online"))
        {
            circleImageViewUsersItemUsersOnline.setVisibility(View.VISIBLE);
            circleImageViewUsersItemUsersOffline.setVisibility(View.GONE);
        }
        else
        {
            circleImageViewUsersItemUsersOffline.setVisibility(View.VISIBLE);
            circleImageViewUsersItemUsersOnline.setVisibility(View.GONE);
        }

        // The handler is replaced on each bind and captures this bind's post, so a recycled row
        // always opens the user it currently shows.
        relativeLayoutUsersItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userProfile(post);
            }
        });
    }

    /**
     * Gathers data in two stages, the tapped user's document and then the signed-in user's,
     * because the Intent needs fields from both; each stage is a live listener that is removed by
     * hand once its data is used.
     */
    private void userProfile(final UsersClass uc)
    {
        // When no user was signed in at construction, currentUser keeps whatever value it already
        // had.
        if(firebaseUser != null) { currentUser = firebaseUser.getUid(); }

        // A second tap before the first finishes drops the earlier pending listener, so only one
        // profile lookup is active per holder.
        if (listenerRegistrationProfile != null) {
            listenerRegistrationProfile.remove();
        }
        // Keyed by the row's user_uid; snapshot listeners fire on the first read and again on
        // every later change to that document until removed.
        listenerRegistrationProfile = firebaseFirestore.collection("users").document(uc.getUser_uid()).addSnapshotListener(new EventListener<DocumentSnapshot>() {
            @Override
            public void onEvent(@Nullable DocumentSnapshot snapshot, @Nullable FirebaseFirestoreException error) {

                // A null snapshot means the listener reported an error instead of data; fields
                // absent from the document come back from getString as null and are passed on as
                // null extras.
                if(snapshot != null)
                {
                    final String user_profile_uid = snapshot.getString("user_uid");
                    final String user_profile_name = snapshot.getString("user_name");
                    final String user_profile_gender = snapshot.getString("user_gender");
                    final String user_profile_birthday = snapshot.getString("user_birthday");
                    final String user_profile_birthage = snapshot.getString("user_birthage");
                    final String user_profile_thumb = snapshot.getString("user_thumb");
                    final String user_profile_image = snapshot.getString("user_image");
                    final String user_profile_cover = snapshot.getString("user_cover");
                    final String user_profile_status = snapshot.getString("user_status");
                    final String user_profile_city = snapshot.getString("user_city");
                    final String user_profile_state = snapshot.getString("user_state");
                    final String user_profile_country = snapshot.getString("user_country");
                    final String user_profile_about = snapshot.getString("user_about");
                    final String user_profile_looking = snapshot.getString("user_looking");
                    final String user_profile_seeking = snapshot.getString("user_seeking");
                    final String user_profile_marital = snapshot.getString("user_marital");
                    final String user_profile_sexual = snapshot.getString("user_sexual");
                    final String user_profile_height = snapshot.getString("user_height");
                    final String user_profile_weight = snapshot.getString("user_weight");
                    final String user_profile_appearance = snapshot.getString("user_appearance");
                    final String user_profile_feature = snapshot.getString("user_feature");
                    final String user_profile_ethnicity = snapshot.getString("user_ethnicity");
                    final String user_profile_bodytype = snapshot.getString("user_bodytype");
                    final String user_profile_bodyart = snapshot.getString("user_bodyart");
                    final String user_profile_eyecolor = snapshot.getString("user_eyecolor");
                    final String user_profile_eyewear = snapshot.getString("user_eyewear");
                    final String user_profile_haircolor = snapshot.getString("user_haircolor");
                    final String user_profile_starsign = snapshot.getString("user_starsign");
                    final String user_profile_jobtitle = snapshot.getString("user_jobtitle");
                    final String user_profile_company = snapshot.getString("user_company");
                    final String user_profile_income = snapshot.getString("user_income");
                    final String user_profile_education = snapshot.getString("user_education");
                    final String user_profile_language = snapshot.getString("user_language");
                    final String user_profile_religion = snapshot.getString("user_religion");
                    final String user_profile_drinking = snapshot.getString("user_drinking");
                    final String user_profile_smoking = snapshot.getString("user_smoking");
                    final String user_profile_living = snapshot.getString("user_living");
                    final String user_profile_relocation = snapshot.getString("user_relocation");
                    final String user_profile_interests = snapshot.getString("user_interests");
                    final String user_profile_activities = snapshot.getString("user_activities");
                    final String user_profile_movies = snapshot.getString("user_movies");
                    final String user_profile_musics = snapshot.getString("user_musics");
                    final String user_profile_tvshows = snapshot.getString("user_tvshows");
                    final String user_profile_sports = snapshot.getString("user_sports");
                    final String user_profile_books = snapshot.getString("user_books");
                    final String show_profile_match = snapshot.getString("show_match");
                    final String share_profile_location = snapshot.getString("share_location");
                    final String share_profile_birthage = snapshot.getString("share_birthage");
                    final String block_profile_genders = snapshot.getString("block_genders");
                    final String block_profile_photos = snapshot.getString("block_photos");
                    final String allow_profile_verified = snapshot.getString("allow_verified");
                    final String allow_profile_premium = snapshot.getString("allow_premium");
                    final String allow_profile_country = snapshot.getString("allow_country");
                    final String user_profile_latitude = snapshot.getString("user_latitude");
                    final String user_profile_longitude = snapshot.getString("user_longitude");
                    // Reads "user_cover" a second time so the same value is also sent under the
                    // user_profile_cover_zero key, alongside user_profile_cover.
                    final String user_profile_cover_zero = snapshot.getString("user_cover");
                    final String user_profile_cover_one = snapshot.getString("user_cover1");
                    final String user_profile_cover_two = snapshot.getString("user_cover2");
                    final String user_profile_cover_three = snapshot.getString("user_cover3");
                    final String user_profile_cover_four = snapshot.getString("user_cover4");
                    final String user_profile_cover_five = snapshot.getString("user_cover5");
                    final String user_profile_cover_six = snapshot.getString("user_cover6");
                    final String user_profile_cover_seven = snapshot.getString("user_cover7");
                    final String user_profile_cover_eight = snapshot.getString("user_cover8");

                    // The outer listener can fire again when the viewed user's document changes;
                    // removing the previous inner listener here keeps at most one active, so one
                    // event leads to one launch.
                    if (listenerRegistrationCurrent != null) {
                        listenerRegistrationCurrent.remove();
                    }
                    // Nested inside the first callback so the Intent is built only after the
                    // profile fields above exist; the final locals are captured by this inner
                    // class.
                    listenerRegistrationCurrent = firebaseFirestore.collection("users").document(currentUser).addSnapshotListener(new EventListener<DocumentSnapshot>() {
                        @Override
                        public void onEvent(@Nullable DocumentSnapshot currentSnapshot, @Nullable FirebaseFirestoreException currentError) {

                            // As with the outer listener, a null currentSnapshot means only
                            // currentError is meaningful.
                            if(currentSnapshot != null)
                            {
                                String current_latitude = currentSnapshot.getString("user_latitude");
                                String current_longitude = currentSnapshot.getString("user_longitude");
                                String current_gender = currentSnapshot.getString("user_gender");
                                String current_image = currentSnapshot.getString("user_image");
                                String current_verified = currentSnapshot.getString("user_verified");
                                String current_premium = currentSnapshot.getString("user_premium");
                                String current_country = currentSnapshot.getString("user_country");
                                String current_match = currentSnapshot.getString("show_match");

                                // Uses the row's own context, so the profile screen is started
                                // from whatever context inflated this item.
                                Intent intent =  new Intent(itemView.getContext(), ProfileActivity.class);

                                // Keys prefixed user_current carry the signed-in user's data; keys
                                // below prefixed user_profile, show_, share_, block_ and allow_
                                // carry the tapped user's data, and the receiver must read them
                                // under these exact names.
                                intent.putExtra("user_current_gender", current_gender);
                                intent.putExtra("user_current_image", current_image);
                                intent.putExtra("user_current_verified", current_verified);
                                intent.putExtra("user_current_premium", current_premium);
                                intent.putExtra("user_current_country", current_country);
                                intent.putExtra("user_current_match", current_match);
                                intent.putExtra("user_current_latitude", current_latitude);
                                intent.putExtra("user_current_longitude", current_longitude);

                                intent.putExtra("user_profile_uid", user_profile_uid);
                                intent.putExtra("user_profile_name", user_profile_name);
                                intent.putExtra("user_profile_gender", user_profile_gender);
                                intent.putExtra("user_profile_birthday", user_profile_birthday);
                                intent.putExtra("user_profile_birthage", user_profile_birthage);
                                intent.putExtra("user_profile_thumb", user_profile_thumb);
                                intent.putExtra("user_profile_image", user_profile_image);
                                intent.putExtra("user_profile_cover", user_profile_cover);
                                intent.putExtra("user_profile_status", user_profile_status);
                                intent.putExtra("user_profile_city", user_profile_city);
                                intent.putExtra("user_profile_state", user_profile_state);
                                intent.putExtra("user_profile_country", user_profile_country);
                                intent.putExtra("user_profile_about", user_profile_about);
                                intent.putExtra("user_profile_looking", user_profile_looking);
                                intent.putExtra("user_profile_seeking", user_profile_seeking);
                                intent.putExtra("user_profile_marital", user_profile_marital);
                                intent.putExtra("user_profile_sexual", user_profile_sexual);
                                intent.putExtra("user_profile_height", user_profile_height);
                                intent.putExtra("user_profile_weight", user_profile_weight);
                                intent.putExtra("user_profile_appearance", user_profile_appearance);
                                intent.putExtra("user_profile_feature", user_profile_feature);
                                intent.putExtra("user_profile_ethnicity", user_profile_ethnicity);
                                intent.putExtra("user_profile_bodytype", user_profile_bodytype);
                                intent.putExtra("user_profile_bodyart", user_profile_bodyart);
                                intent.putExtra("user_profile_eyecolor", user_profile_eyecolor);
                                intent.putExtra("user_profile_eyewear", user_profile_eyewear);
                                intent.putExtra("user_profile_haircolor", user_profile_haircolor);
                                intent.putExtra("user_profile_starsign", user_profile_starsign);
                                intent.putExtra("user_profile_jobtitle", user_profile_jobtitle);
                                intent.putExtra("user_profile_company", user_profile_company);
                                intent.putExtra("user_profile_income", user_profile_income);
                                intent.putExtra("user_profile_education", user_profile_education);
                                intent.putExtra("user_profile_language", user_profile_language);
                                intent.putExtra("user_profile_religion", user_profile_religion);
                                intent.putExtra("user_profile_drinking", user_profile_drinking);
                                intent.putExtra("user_profile_smoking", user_profile_smoking);
                                intent.putExtra("user_profile_living", user_profile_living);
                                intent.putExtra("user_profile_relocation", user_profile_relocation);
                                intent.putExtra("user_profile_interests", user_profile_interests);
                                intent.putExtra("user_profile_activities", user_profile_activities);
                                intent.putExtra("user_profile_movies", user_profile_movies);
                                intent.putExtra("user_profile_musics", user_profile_musics);
                                intent.putExtra("user_profile_tvshows", user_profile_tvshows);
                                intent.putExtra("user_profile_sports", user_profile_sports);
                                intent.putExtra("user_profile_books", user_profile_books);
                                intent.putExtra("show_profile_match", show_profile_match);
                                intent.putExtra("share_profile_location", share_profile_location);
                                intent.putExtra("share_profile_birthage", share_profile_birthage);
                                intent.putExtra("block_profile_genders", block_profile_genders);
                                intent.putExtra("block_profile_photos", block_profile_photos);
                                intent.putExtra("allow_profile_verified", allow_profile_verified);
                                intent.putExtra("allow_profile_premium", allow_profile_premium);
                                intent.putExtra("allow_profile_country", allow_profile_country);
                                intent.putExtra("user_profile_latitude", user_profile_latitude);
                                intent.putExtra("user_profile_longitude", user_profile_longitude);
                                intent.putExtra("user_profile_cover_zero", user_profile_cover_zero);
                                intent.putExtra("user_profile_cover_one", user_profile_cover_one);
                                intent.putExtra("user_profile_cover_two", user_profile_cover_two);
                                intent.putExtra("user_profile_cover_three", user_profile_cover_three);
                                intent.putExtra("user_profile_cover_four", user_profile_cover_four);
                                intent.putExtra("user_profile_cover_five", user_profile_cover_five);
                                intent.putExtra("user_profile_cover_six", user_profile_cover_six);
                                intent.putExtra("user_profile_cover_seven", user_profile_cover_seven);
                                intent.putExtra("user_profile_cover_eight", user_profile_cover_eight);

                                // Starting the activity happens before the listeners are removed;
                                // the removal below is what stops later document changes from
                                // triggering further launches.
                                itemView.getContext().startActivity(intent);

                                // Both listeners are removed here because either document changing
                                // again would re-run this code and start another ProfileActivity
                                // for the same tap.
                                listenerRegistrationProfile.remove();
                                listenerRegistrationCurrent.remove();

                            } else if (currentError != null) {
                                // On a failure of the signed-in user's lookup, both stages are
                                // stopped and the message is shown once as a short toast.
                                listenerRegistrationProfile.remove();
                                listenerRegistrationCurrent.remove();
                                Toast.makeText(itemView.getContext(), currentError.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });


                } else if (error != null) {
                    // The error path for the tapped user's document removes the profile listener
                    // and reports the error text in a short toast.
                    listenerRegistrationProfile.remove();
                    Toast.makeText(itemView.getContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                }


            }
        });

    }
}
