/*
 * Fills a RecyclerView list with one card per UsersClass entry, showing first name, city, age,
 * about text, a one-letter gender tag, a photo (Picasso or a bundled placeholder) and an online or
 * offline dot. onCreateViewHolder inflates each row and also stores the signed-in Firebase user
 * and the Firestore instance in adapter fields that the click path reads later. Tapping a row's
 * inner layout calls userProfile. It listens to the tapped user's Firestore document, and from
 * inside that callback listens to the current user's document. When both have arrived it starts
 * ProfileActivity with their fields as Intent extras and removes both listeners. The two listener
 * registrations are adapter-wide, so each new tap first removes any listener left from the
 * previous one.
 */
package com.evrerex.colombiadating.Users;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.ArrayList;

import javax.annotation.Nullable;

public class UsersAdapter extends RecyclerView.Adapter<UsersAdapter.ViewHolder> {

    /**
     * Held by reference, so getItemCount and onBindViewHolder always read the caller's live list;
     * after changing it, the owner must call the adapter's notify methods for the rows to update.
     */
    ArrayList<UsersClass> arrayUsersClasses;
    /**
     * Stored and handed to every ViewHolder; the click path builds its Intent and Toasts from the
     * tapped view's own context instead.
     */
    Context context;

    public UsersAdapter(ArrayList<UsersClass> arrayUsersClasses, Context context) {
        this.arrayUsersClasses = arrayUsersClasses;
        this.context = context;
    }

    /**
     * Returning the position gives every row its own view type, so RecyclerView reuses a holder
     * only for the same position; onCreateViewHolder ignores the type argument and inflates the
     * same layout for all of them.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.users_item_main, parent, false);
        // Refreshed on every holder creation, so firebaseUser reflects whoever was signed in when
        // the most recent holder was made; userProfile reads this field rather than asking
        // FirebaseAuth again.
        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        firebaseFirestore = FirebaseFirestore.getInstance();
        // The holder gets the same list reference, so its position lookups index into the
        // adapter's current data.
        return new ViewHolder(view, context, arrayUsersClasses);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {

        // The position comes from RecyclerView and is below getItemCount, so it is a valid index
        // into the list.
        final UsersClass usersClass = arrayUsersClasses.get(i);

        String user_fulll_name = usersClass.getUser_name();
        // Splits on single spaces and shows only the first token: "Ana Maria Lopez" shows "Ana",
        // while " Ana" splits to ["", "Ana"] and shows an empty name. An empty name gives [""], so
        // name[0] still exists; a null name throws NullPointerException.
        String[] name = user_fulll_name.split(" ");
        viewHolder.textViewUsersItemUserName.setText(name[0]);


        // The exact value "image" selects the bundled profile_image drawable; any other value is
        // passed to Picasso as the path to load. A null image value throws here.
        if (usersClass.getUser_image().equals("image")){
            viewHolder.imageViewUsersItemUsersImage.setImageResource(R.drawable.profile_image);
        }else{
            Picasso.get()
                    .load(usersClass.getUser_image())
                    .into(viewHolder.imageViewUsersItemUsersImage);
        }
        viewHolder.textViewUsersItemUsersCity.setText(usersClass.getUser_city());

        // The distance label is always hidden in this list, whatever the data holds.
        viewHolder.textViewUsersItemUsersDistance.setVisibility(View.GONE);

        // Only the exact string "no" hides the city; null or any other value, including "No",
        // shows it. Both branches set visibility because a reused holder keeps whatever visibility
        // the previous bind left.
        if (usersClass.getShare_location() != null && usersClass.getShare_location().equals("no")) {
            viewHolder.textViewUsersItemUsersCity.setVisibility(View.GONE);
        } else {
            viewHolder.textViewUsersItemUsersCity.setVisibility(View.VISIBLE);
            viewHolder.textViewUsersItemUsersCity.setText(usersClass.getUser_city());
        }

        // The same rule applies to age: share_birthage equal to "no" hides the label, and the text
        // from user_birthage is set only in the visible branch.
        if (usersClass.getShare_birthage() != null && usersClass.getShare_birthage().equals("no")){
            viewHolder.textViewUsersItemUsersAge.setVisibility(View.GONE);
        }else{
            viewHolder.textViewUsersItemUsersAge.setVisibility(View.VISIBLE);
            viewHolder.textViewUsersItemUsersAge.setText(usersClass.getUser_birthage());
        }

        viewHolder.textViewUsersItemUsersAbout.setText(usersClass.getUser_about());

        // Exactly "Male" gives "M"; every other value, such as "male", "Female" or an empty
        // string, gives "F". A null gender throws NullPointerException.
        if (usersClass.getUser_gender().equals("Male"))
        {
            viewHolder.textViewUsersItemUsersGender.setText("M");

        }else{
            viewHolder.textViewUsersItemUsersGender.setText("F");
        }

        if (usersClass.getUser_image().equals("image")){
            viewHolder.imageViewUsersItemUsersImage.setImageResource(R.drawable.profile_image);
        }else{
            Picasso.get()
                    .load(usersClass.getUser_image())
                    .into(viewHolder.imageViewUsersItemUsersImage);
        }

        // Only "online" shows the online dot; every other status shows the offline dot. After this
        // block exactly one of the two indicators is visible.
        if (usersClass.getUser_status().equals("online")){
            viewHolder.circleImageViewUsersItemUsersOnline.setVisibility(View.VISIBLE);
            viewHolder.circleImageViewUsersItemUsersOffline.setVisibility(View.GONE);
        }else{
            viewHolder.circleImageViewUsersItemUsersOffline.setVisibility(View.VISIBLE);
            viewHolder.circleImageViewUsersItemUsersOnline.setVisibility(View.GONE);
        }

        // The listener is replaced on every bind and captures this bind's usersClass, so a reused
        // holder always opens the user now shown in that row.
        viewHolder.relativeLayoutUsersItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userProfile(usersClass, view);
            }
        });

    }

    @Override
    public int getItemCount() {
        // Counts the shared list, so the row count follows the caller's list as it stands when
        // RecyclerView asks.
        return arrayUsersClasses.size();
    }

    /**
     * Finds each row view once in the constructor so binding avoids repeated findViewById calls.
     * Its Firestore, user and listener fields are separate from the adapter-level fields of the
     * same names, which are the ones userProfile reads.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements  View.OnClickListener{

        FirebaseFirestore firebaseFirestore = FirebaseFirestore.getInstance();
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        ArrayList<UsersClass> intentUserClass = new ArrayList<>();
        Context context;
        String currentUser;
        ListenerRegistration listenerRegistrationProfile;
        ListenerRegistration listenerRegistrationCurrent;

        RoundedImageView roundedImageViewUsersItemUserImage;

        RelativeLayout relativeLayoutUsersItemLayout;

        TextView textViewUsersItemUserName;
        TextView textViewUsersItemUsersCity;
        TextView textViewUsersItemUsersDistance;
        TextView textViewUsersItemUsersGender;
        TextView textViewUsersItemUsersAge;
        TextView textViewUsersItemUsersAbout;

        RoundedImageView imageViewUsersItemUsersImage;

        CircleImageView circleImageViewUsersItemUsersOnline;
        CircleImageView circleImageViewUsersItemUsersOffline;

        /**
         * The list argument is the adapter's own list, which keeps holder-side position lookups in
         * step with the adapter's data.
         */
        public ViewHolder(View itemView, Context context, ArrayList<UsersClass> intentUsersClasses) {
            super(itemView);
            this.intentUserClass = intentUsersClasses ;
            this.context = context;

            // Makes this holder the click handler for the whole row; taps that land on
            // relativeLayoutUsersItemLayout are handled by the listener set in onBindViewHolder.
            itemView.setOnClickListener(this);

            // Each id must exist in users_item_main; findViewById returns null for a missing id,
            // and the next bind would then throw on that view.
            relativeLayoutUsersItemLayout = itemView.findViewById(R.id.relativeLayoutUsersItemLayout);

            textViewUsersItemUserName = itemView.findViewById(R.id.textViewUsersItemUsersName);
            textViewUsersItemUsersCity = itemView.findViewById(R.id.textViewUsersItemUsersCity);
            textViewUsersItemUsersDistance = itemView.findViewById(R.id.textViewUsersItemUsersDistance);
            textViewUsersItemUsersGender = itemView.findViewById(R.id.textViewUsersItemUsersGender);
            textViewUsersItemUsersAge = itemView.findViewById(R.id.textViewUsersItemUsersAge);
            textViewUsersItemUsersAbout = itemView.findViewById(R.id.textViewUsersItemUsersAbout);
            imageViewUsersItemUsersImage = itemView.findViewById(R.id.imageViewUsersItemUsersImage);

            circleImageViewUsersItemUsersOnline = itemView.findViewById(R.id.circleImageViewUsersItemUsersOnline);
            circleImageViewUsersItemUsersOffline = itemView.findViewById(R.id.circleImageViewUsersItemUsersOffline);

        }

        @Override
        public void onClick(final View v) {

            // getAdapterPosition returns NO_POSITION while the item is removed or a layout is
            // pending; returning early keeps get from being called with -1.
            int mPosition = getAdapterPosition();
            if (mPosition == RecyclerView.NO_POSITION) {
                return;
            }
            final UsersClass usersClass = intentUserClass.get(mPosition);
        }
    }

    /**
     * Returns the position as the id, so an item's id changes whenever rows before it are inserted
     * or removed.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Adapter-level handles assigned in onCreateViewHolder, so they stay null until the first
     * holder exists; every row's tap shares them.
     */
    FirebaseFirestore firebaseFirestore;
    FirebaseUser firebaseUser;
    /**
     * Uid of the signed-in user, filled in by userProfile and used as the document id for the
     * second lookup.
     */
    String currentUser;
    /**
     * Registrations for the two nested snapshot listeners; each tap replaces them, and they are
     * removed once the profile opens or either lookup reports an error.
     */
    ListenerRegistration listenerRegistrationProfile;
    ListenerRegistration listenerRegistrationCurrent;

    // Loads the tapped user's profile and the current user's data, then opens ProfileActivity with both.
    private void userProfile(final UsersClass usersClass, final View view) {

        // With no signed-in user, currentUser keeps the value stored by an earlier tap, or null if
        // there was none.
        if (firebaseUser != null) {
            currentUser = firebaseUser.getUid();
        }

        // Removing the earlier profile listener first means repeated taps leave at most one
        // profile listener active; otherwise an earlier listener could still fire and start a
        // second ProfileActivity.
        if (listenerRegistrationProfile != null) {
            listenerRegistrationProfile.remove();
        }
        // A snapshot listener fires once with the current data and again on every later change
        // until it is removed, which is why both registrations are removed right after
        // startActivity. For a document that does not exist, Firestore still delivers a non-null
        // snapshot, and every getString below then returns null.
        listenerRegistrationProfile = firebaseFirestore.collection("users")
                .document(usersClass.getUser_uid())
                .addSnapshotListener(new EventListener<DocumentSnapshot>() {
                    @Override
                    public void onEvent(@Nullable DocumentSnapshot snapshot, @Nullable FirebaseFirestoreException e) {
                        if (snapshot != null) {
                            // getString returns null for a missing field and throws if the stored
                            // field is not a String, so every profile field must be saved as text.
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
                            // Flag fields keep their Firestore names here; only the local variable
                            // names add "profile".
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
                            // user_cover is read a second time, so user_profile_cover and
                            // user_profile_cover_zero always carry the same value; the slots one
                            // to eight come from user_cover1 to user_cover8.
                            final String user_profile_cover_zero = snapshot.getString("user_cover");
                            final String user_profile_cover_one = snapshot.getString("user_cover1");
                            final String user_profile_cover_two = snapshot.getString("user_cover2");
                            final String user_profile_cover_three = snapshot.getString("user_cover3");
                            final String user_profile_cover_four = snapshot.getString("user_cover4");
                            final String user_profile_cover_five = snapshot.getString("user_cover5");
                            final String user_profile_cover_six = snapshot.getString("user_cover6");
                            final String user_profile_cover_seven = snapshot.getString("user_cover7");
                            final String user_profile_cover_eight = snapshot.getString("user_cover8");

                            // The current-user listener is registered only inside the profile
                            // callback, so it is requested after the profile snapshot arrives. If
                            // the profile document changes before launch, this runs again, removes
                            // the pending inner listener and registers a new one that captures the
                            // updated profile values.
                            if (listenerRegistrationCurrent != null) {
                                listenerRegistrationCurrent.remove();
                            }
                            // Uses the uid captured at the start of userProfile; the document is
                            // read for the current user's location, gender, image and flag fields.
                            listenerRegistrationCurrent = firebaseFirestore.collection("users")
                                    .document(currentUser)
                                    .addSnapshotListener(new EventListener<DocumentSnapshot>() {
                                        @Override
                                        public void onEvent(@Nullable DocumentSnapshot documentSnapshot, @Nullable FirebaseFirestoreException e) {

                                            // The first non-null current-user snapshot triggers
                                            // the launch; an error arrives with a null snapshot
                                            // and goes to the else branch.
                                            if (documentSnapshot != null) {
                                                final String user_current_latitude = documentSnapshot.getString("user_latitude");
                                                final String user_current_longitude = documentSnapshot.getString("user_longitude");

                                                final String user_current_gender = documentSnapshot.getString("user_gender");
                                                final String user_current_image = documentSnapshot.getString("user_image");
                                                final String user_current_verified = documentSnapshot.getString("user_verified");
                                                final String user_current_premium = documentSnapshot.getString("user_premium");
                                                final String user_current_country = documentSnapshot.getString("user_country");
                                                final String user_current_match = documentSnapshot.getString("show_match");

                                                // Extra keys follow the local variable names, not
                                                // the Firestore field names. For example the
                                                // profile's "show_match" arrives as
                                                // "show_profile_match", and the current user's
                                                // "show_match" arrives as "user_current_match", so
                                                // ProfileActivity must read these exact keys.
                                                Intent intent = new Intent(view.getContext(), ProfileActivity.class);
                                                // Eight values describe the signed-in user, and
                                                // every key starts with "user_current_"; the rest
                                                // describe the tapped profile.
                                                intent.putExtra("user_current_gender", user_current_gender);
                                                intent.putExtra("user_current_image", user_current_image);
                                                intent.putExtra("user_current_verified", user_current_verified);
                                                intent.putExtra("user_current_premium", user_current_premium);
                                                intent.putExtra("user_current_country", user_current_country);
                                                intent.putExtra("user_current_match", user_current_match);
                                                intent.putExtra("user_current_latitude", user_current_latitude);
                                                intent.putExtra("user_current_longitude", user_current_longitude);

                                                // A missing Firestore field is passed as a null
                                                // extra, so the receiving activity sees null for
                                                // that key rather than an empty string.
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
                                                // The nine cover slots go out under the keys with
                                                // the suffixes zero to eight, in the same order as
                                                // user_cover and user_cover1 to user_cover8.
                                                intent.putExtra("user_profile_cover_zero", user_profile_cover_zero);
                                                intent.putExtra("user_profile_cover_one", user_profile_cover_one);
                                                intent.putExtra("user_profile_cover_two", user_profile_cover_two);
                                                intent.putExtra("user_profile_cover_three", user_profile_cover_three);
                                                intent.putExtra("user_profile_cover_four", user_profile_cover_four);
                                                intent.putExtra("user_profile_cover_five", user_profile_cover_five);
                                                intent.putExtra("user_profile_cover_six", user_profile_cover_six);
                                                intent.putExtra("user_profile_cover_seven", user_profile_cover_seven);
                                                intent.putExtra("user_profile_cover_eight", user_profile_cover_eight);

                                                // Both listeners are removed right after launch so a
                                                // later change to either document cannot open the
                                                // profile again. Until this point the outer listener
                                                // is still live, so a profile change before launch
                                                // replaces the inner listener as described above.
                                                view.getContext().startActivity(intent);
                                                listenerRegistrationProfile.remove();
                                                listenerRegistrationCurrent.remove();
                                            } else if (e != null) {
                                                // The current-user lookup failed, so both listeners
                                                // are dropped before the exception message is shown
                                                // as a short Toast; no activity is started.
                                                listenerRegistrationProfile.remove();
                                                listenerRegistrationCurrent.remove();
                                                Toast.makeText(view.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                    });
                        } else if (e != null) {
                            // The profile lookup failed before any current-user listener was
                            // registered in this callback, so only the profile listener is
                            // removed, and the exception message is shown as a short Toast.
                            listenerRegistrationProfile.remove();
                            Toast.makeText(view.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

}
