/*
 * Binds a list of user records into swipe cards that show a capitalized first name, city, age,
 * cover photo and an online or offline dot, and opens a profile screen when a card is tapped. A
 * tap goes from the holder's onClick to userProfile, which listens to the tapped user's Firestore
 * document and, inside that callback, to the signed-in user's document. Only when both snapshots
 * have arrived is an Intent built with fields from both and ProfileActivity started. The two
 * listener registrations are adapter fields shared across taps: earlier registrations are removed
 * before new ones are added, and they are removed after the launch or when a listener reports an
 * error.
 */
package com.evrerex.colombiadating.Swipe;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.evrerex.colombiadating.Profile.ProfileActivity;
import com.evrerex.colombiadating.R;
import com.evrerex.colombiadating.Users.UsersClass;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import javax.annotation.Nullable;

public class SwipeAdapter extends RecyclerView.Adapter<SwipeAdapter.ViewHolder> {

    /**
     * Registration for the listener on the tapped user's document. It is a field so a later tap
     * can remove a lookup that is still pending, and so the nested callback can remove it once the
     * profile screen has been started.
     */
    ListenerRegistration listenerRegistrationProfile;
    /**
     * Registration for the listener on the signed-in user's document. It is replaced each time the
     * outer profile listener fires, and removed once the Intent has been started or an error
     * arrives.
     */
    ListenerRegistration listenerRegistrationCurrent;
    FirebaseFirestore firebaseFirestore = FirebaseFirestore.getInstance();
    /**
     * The signed-in user is read once, when the adapter is built, not at each tap; if nobody is
     * signed in at that moment it stays null and currentUser is never filled from it.
     */
    FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
    /**
     * UID of the signed-in user, set at the start of each userProfile call and used as the
     * document id of the second lookup.
     */
    String currentUser;

    Context context;
    /**
     * Backing list; the same reference is handed to every ViewHolder, so click positions index
     * exactly the rows this adapter binds.
     */
    ArrayList<UsersClass> arrayUsersClasses;

    /**
     * Keeps the given list and context as they are; the context is later used both to start
     * ProfileActivity and to show error toasts.
     */
    public SwipeAdapter(ArrayList<UsersClass> arrayUsersClasses, Context context) {
        this.arrayUsersClasses = arrayUsersClasses;
        this.context = context;
    }

    @Override
    public SwipeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates swipe_item without attaching it, since RecyclerView attaches the row itself;
        // viewType is ignored here even though getItemViewType returns a distinct value per
        // position.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.swipe_item, parent, false);
        // Each holder gets the adapter's context and list, so its click handler can resolve its
        // own row without a callback into the adapter.
        return new ViewHolder(view, context, arrayUsersClasses);
    }

    @Override
    public void onBindViewHolder(SwipeAdapter.ViewHolder holder, int position) {

        UsersClass uc = arrayUsersClasses.get(position);

        // Pick first name, capitalized
        String get_full_Name = uc.getUser_name();
        // A null name becomes the empty string and surrounding spaces are trimmed before splitting
        // on single spaces; "".split(" ") still yields a one-element array, so arr[0] below exists
        // in every case.
        String[] arr = (get_full_Name == null ? "" : get_full_Name.trim()).split(" ");

        // Only the first word is shown, e.g. "  maRIA  jose " trims to "maRIA  jose" and splits to
        // {"maRIA", "", "jose"}, giving "maRIA".
        String firstWord = arr[0];
        // Upper-cases the first character and lower-cases the rest, so "maRIA" becomes "Maria";
        // the empty check keeps substring(0, 1) from running on the empty first word of a null or
        // blank name.
        firstWord = firstWord.isEmpty() ? "" : firstWord.substring(0, 1).toUpperCase() + firstWord.substring(1).toLowerCase();

        holder.textViewUsersItemUserName.setText(firstWord);
        holder.textViewUsersItemUsersCity.setText(uc.getUser_city());
        // Age is shown as a suffix after a comma, e.g. a birthage of "27" renders as ", 27".
        holder.textViewUsersItemUsersAge.setText(", " + uc.getUser_birthage());

        // User Cover Image
        if (uc.getUser_cover().equals("cover")) {
            // The exact string "cover" marks a user without an uploaded cover, who gets the
            // bundled profile_image drawable; any other value is treated as an image location and
            // loaded asynchronously by Picasso.
            holder.imageViewUsersItemUsersImage.setImageResource(R.drawable.profile_image);
        } else {
            Picasso.get().load(uc.getUser_cover()).into(holder.imageViewUsersItemUsersImage);
        }

        // User Status
        if (uc.getUser_status().equals("online")) {
            // Only the exact string "online" shows the online dot; any other status, including
            // differently cased text, shows the offline dot. Both branches set both views because
            // holders are reused and must not keep a previous row's visibility.
            holder.circleImageViewUsersItemUsersOnline.setVisibility(View.VISIBLE);
            holder.circleImageViewUsersItemUsersOffline.setVisibility(View.GONE);
        } else {
            holder.circleImageViewUsersItemUsersOffline.setVisibility(View.VISIBLE);
            holder.circleImageViewUsersItemUsersOnline.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        // Count comes straight from the shared list, so it follows the list's size at each call.
        return arrayUsersClasses.size();
    }

    /**
     * Non-static inner class, so its click handler can call the adapter's private userProfile and
     * share the listener fields kept there.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView textViewUsersItemUserName;
        TextView textViewUsersItemUsersCity;
        TextView textViewUsersItemUsersDistance;
        TextView textViewUsersItemUsersAge;
        ImageView imageViewUsersItemUsersImage;
        CircleImageView circleImageViewUsersItemUsersOnline;
        CircleImageView circleImageViewUsersItemUsersOffline;

        /**
         * This empty list is replaced in the constructor by the adapter's list.
         */
        ArrayList<UsersClass> intentUserClass = new ArrayList<>();
        Context context;

        public ViewHolder(View itemView, Context context, ArrayList<UsersClass> intentUserClass) {
            super(itemView);

            this.intentUserClass = intentUserClass;
            this.context = context;

            // The whole card is the click target; a tap anywhere on the row reaches onClick below.
            itemView.setOnClickListener(this);

            textViewUsersItemUserName = itemView.findViewById(R.id.textViewUsersItemUsersName);
            textViewUsersItemUsersCity = itemView.findViewById(R.id.textViewUsersItemUsersCity);
            textViewUsersItemUsersDistance = itemView.findViewById(R.id.textViewUsersItemUsersDistance);
            textViewUsersItemUsersAge = itemView.findViewById(R.id.textViewUsersItemUsersAge);
            imageViewUsersItemUsersImage = itemView.findViewById(R.id.imageViewUsersItemUsersImage);
            circleImageViewUsersItemUsersOnline = itemView.findViewById(R.id.circleImageViewUsersItemUsersOnline);
            circleImageViewUsersItemUsersOffline = itemView.findViewById(R.id.circleImageViewUsersItemUsersOffline);

        }

        @Override
        public void onClick(View view) {
            // Asks for the row's current adapter position rather than the one seen at bind time,
            // so it follows moves and removals made since.
            int itemPosition = getAdapterPosition();
            // NO_POSITION is returned while the holder no longer maps to a row, such as during
            // removal; returning here avoids indexing the list with -1.
            if (itemPosition == RecyclerView.NO_POSITION) {
                return;
            }
            // The position indexes the same list the adapter binds from, so the record matches the
            // tapped card.
            UsersClass uc = intentUserClass.get(itemPosition);
            userProfile(uc, context);
        }

    }

    /**
     * Two chained Firestore reads that end in launching ProfileActivity: first the tapped user's
     * document, then, inside its callback, the signed-in user's document. The Intent is built and
     * started only when the second snapshot arrives. Because both registrations are fields, a new
     * call replaces the pending profile listener of an earlier one.
     */
    private void userProfile(final UsersClass post, final Context context) {

        // Current User UID
        if (firebaseUser != null) {
            // currentUser is refreshed from the user captured at construction; if that user was
            // null, currentUser keeps whatever value it already had.
            currentUser = firebaseUser.getUid();
        }

        // Drops any lookup still waiting from an earlier tap, so only the newest tap's callback
        // can open a profile screen.
        if (listenerRegistrationProfile != null) {
            listenerRegistrationProfile.remove();
        }
        // Snapshot listener on users/{tapped uid}. Firestore calls it with the current document
        // and again on each later change until it is removed, which is why it is removed after the
        // launch below.
        listenerRegistrationProfile = firebaseFirestore.collection("users").document(post.getUser_uid())
                .addSnapshotListener(new EventListener<DocumentSnapshot>() {
                    @Override
                    public void onEvent(@Nullable DocumentSnapshot documentSnapshot, @Nullable FirebaseFirestoreException e) {

                        // On success, every profile field is read as a string; getString gives
                        // null for a missing field, and that null is passed on unchanged as the
                        // extra's value.
                        if (documentSnapshot != null) {

                            // USER INFORMATION
                            final String user_profile_name = documentSnapshot.getString("user_name");
                            final String user_profile_gender = documentSnapshot.getString("user_gender");
                            final String user_profile_birthday = documentSnapshot.getString("user_birthday");
                            final String user_profile_birthage = documentSnapshot.getString("user_birthage");
                            final String user_profile_thumb = documentSnapshot.getString("user_thumb");
                            final String user_profile_image = documentSnapshot.getString("user_image");
                            final String user_profile_cover = documentSnapshot.getString("user_cover");
                            final String user_profile_status = documentSnapshot.getString("user_status");
                            final String user_profile_city = documentSnapshot.getString("user_city");
                            final String user_profile_state = documentSnapshot.getString("user_state");
                            final String user_profile_country = documentSnapshot.getString("user_country");
                            final String user_profile_about = documentSnapshot.getString("user_about");
                            final String user_profile_looking = documentSnapshot.getString("user_looking");
                            final String user_profile_seeking = documentSnapshot.getString("user_seeking");
                            final String user_profile_marital = documentSnapshot.getString("user_marital");
                            final String user_profile_sexual = documentSnapshot.getString("user_sexual");
                            // USER BODY
                            final String user_profile_height = documentSnapshot.getString("user_height");
                            final String user_profile_weight = documentSnapshot.getString("user_weight");
                            final String user_profile_appearance = documentSnapshot.getString("user_appearance");
                            final String user_profile_feature = documentSnapshot.getString("user_feature");
                            final String user_profile_ethnicity = documentSnapshot.getString("user_ethnicity");
                            final String user_profile_bodytype = documentSnapshot.getString("user_bodytype");
                            final String user_profile_bodyart = documentSnapshot.getString("user_bodyart");
                            final String user_profile_eyecolor = documentSnapshot.getString("user_eyecolor");
                            final String user_profile_eyewear = documentSnapshot.getString("user_eyewear");
                            final String user_profile_haircolor = documentSnapshot.getString("user_haircolor");
                            // USER LIFE
                            final String user_profile_starsign = documentSnapshot.getString("user_starsign");
                            final String user_profile_jobtitle = documentSnapshot.getString("user_jobtitle");
                            final String user_profile_company = documentSnapshot.getString("user_company");
                            final String user_profile_income = documentSnapshot.getString("user_income");
                            final String user_profile_education = documentSnapshot.getString("user_education");
                            final String user_profile_language = documentSnapshot.getString("user_language");
                            final String user_profile_religion = documentSnapshot.getString("user_religion");
                            final String user_profile_drinking = documentSnapshot.getString("user_drinking");
                            final String user_profile_smoking = documentSnapshot.getString("user_smoking");
                            final String user_profile_living = documentSnapshot.getString("user_living");
                            final String user_profile_relocation = documentSnapshot.getString("user_relocation");
                            // USER INTERESTS
                            final String user_profile_interests = documentSnapshot.getString("user_interests");
                            final String user_profile_activities = documentSnapshot.getString("user_activities");
                            final String user_profile_movies = documentSnapshot.getString("user_movies");
                            final String user_profile_musics = documentSnapshot.getString("user_musics");
                            final String user_profile_tvshows = documentSnapshot.getString("user_tvshows");
                            final String user_profile_sports = documentSnapshot.getString("user_sports");
                            final String user_profile_books = documentSnapshot.getString("user_books");
                            // USER SETTINGS
                            final String show_profile_match = documentSnapshot.getString("show_match");
                            final String share_profile_location = documentSnapshot.getString("share_location");
                            final String share_profile_birthage = documentSnapshot.getString("share_birthage");
                            final String block_profile_genders = documentSnapshot.getString("block_genders");
                            final String block_profile_photos = documentSnapshot.getString("block_photos");
                            final String allow_profile_verified = documentSnapshot.getString("allow_verified");
                            final String allow_profile_premium = documentSnapshot.getString("allow_premium");
                            final String allow_profile_country = documentSnapshot.getString("allow_country");
                            // USER LOCATION
                            final String user_profile_latitude = documentSnapshot.getString("user_latitude");
                            final String user_profile_longitude = documentSnapshot.getString("user_longitude");
                            // USER GALLERY
                            final String user_profile_cover_zero = documentSnapshot.getString("user_cover");
                            final String user_profile_cover_one = documentSnapshot.getString("user_cover1");
                            final String user_profile_cover_two = documentSnapshot.getString("user_cover2");
                            final String user_profile_cover_three = documentSnapshot.getString("user_cover3");
                            final String user_profile_cover_four = documentSnapshot.getString("user_cover4");
                            final String user_profile_cover_five = documentSnapshot.getString("user_cover5");
                            final String user_profile_cover_six = documentSnapshot.getString("user_cover6");
                            final String user_profile_cover_seven = documentSnapshot.getString("user_cover7");
                            final String user_profile_cover_eight = documentSnapshot.getString("user_cover8");

                            // If the tapped user's document changes before the signed-in user's
                            // snapshot arrives, this callback runs again. Removing the older inner
                            // listener keeps a single pending launch instead of one per update.
                            if (listenerRegistrationCurrent != null) {
                                listenerRegistrationCurrent.remove();
                            }
                            // Second listener, on the signed-in user's own document, keyed by
                            // currentUser. The tapped user's values were captured as final locals,
                            // so this inner callback can put them into the Intent.
                            listenerRegistrationCurrent = firebaseFirestore.collection("users").document(currentUser).addSnapshotListener(new EventListener<DocumentSnapshot>() {
                                @Override
                                public void onEvent(@Nullable DocumentSnapshot documentSnapshot, @Nullable FirebaseFirestoreException e) {

                                    // Here documentSnapshot is the signed-in user's document,
                                    // shadowing the outer parameter of the same name; the fields
                                    // read below describe the viewer, not the tapped profile.
                                    if (documentSnapshot != null) {

                                        String current_latitude = documentSnapshot.getString("user_latitude");
                                        String current_longitude = documentSnapshot.getString("user_longitude");

                                        String current_gender = documentSnapshot.getString("user_gender");
                                        String current_image = documentSnapshot.getString("user_image");
                                        String current_verified = documentSnapshot.getString("user_verified");
                                        String current_premium = documentSnapshot.getString("user_premium");
                                        String current_country = documentSnapshot.getString("user_country");
                                        String current_match = documentSnapshot.getString("show_match");

                                        // Extras form two groups: user_current_* keys describe the
                                        // viewer (gender, image, verified, premium, country, match
                                        // setting, coordinates) and the rest describe the tapped
                                        // user. Keys are plain strings, so the receiving side must
                                        // look them up with exactly this spelling.
                                        Intent intentProfile = new Intent(context, ProfileActivity.class);

                                        intentProfile.putExtra("user_current_gender", current_gender);
                                        intentProfile.putExtra("user_current_image", current_image);
                                        intentProfile.putExtra("user_current_verified", current_verified);
                                        intentProfile.putExtra("user_current_premium", current_premium);
                                        intentProfile.putExtra("user_current_country", current_country);
                                        intentProfile.putExtra("user_current_match", current_match);
                                        intentProfile.putExtra("user_current_latitude", current_latitude);
                                        intentProfile.putExtra("user_current_longitude", current_longitude);

                                        // USER INFORMATIONS
                                        intentProfile.putExtra("user_profile_uid", post.getUser_uid());
                                        // The uid comes from the tapped list item, while every
                                        // other profile extra comes from the fresh snapshot.
                                        intentProfile.putExtra("user_profile_name", user_profile_name);
                                        intentProfile.putExtra("user_profile_gender", user_profile_gender);
                                        intentProfile.putExtra("user_profile_birthday", user_profile_birthday);
                                        intentProfile.putExtra("user_profile_birthage", user_profile_birthage);
                                        intentProfile.putExtra("user_profile_thumb", user_profile_thumb);
                                        intentProfile.putExtra("user_profile_image", user_profile_image);
                                        intentProfile.putExtra("user_profile_cover", user_profile_cover);
                                        intentProfile.putExtra("user_profile_status", user_profile_status);
                                        intentProfile.putExtra("user_profile_city", user_profile_city);
                                        intentProfile.putExtra("user_profile_state", user_profile_state);
                                        intentProfile.putExtra("user_profile_country", user_profile_country);
                                        intentProfile.putExtra("user_profile_about", user_profile_about);
                                        intentProfile.putExtra("user_profile_looking", user_profile_looking);
                                        intentProfile.putExtra("user_profile_seeking", user_profile_seeking);
                                        intentProfile.putExtra("user_profile_marital", user_profile_marital);
                                        intentProfile.putExtra("user_profile_sexual", user_profile_sexual);
                                        // USER BODY
                                        intentProfile.putExtra("user_profile_height", user_profile_height);
                                        intentProfile.putExtra("user_profile_weight", user_profile_weight);
                                        intentProfile.putExtra("user_profile_appearance", user_profile_appearance);
                                        intentProfile.putExtra("user_profile_feature", user_profile_feature);
                                        intentProfile.putExtra("user_profile_ethnicity", user_profile_ethnicity);
                                        intentProfile.putExtra("user_profile_bodytype", user_profile_bodytype);
                                        intentProfile.putExtra("user_profile_bodyart", user_profile_bodyart);
                                        intentProfile.putExtra("user_profile_eyecolor", user_profile_eyecolor);
                                        intentProfile.putExtra("user_profile_eyewear", user_profile_eyewear);
                                        intentProfile.putExtra("user_profile_haircolor", user_profile_haircolor);
                                        // USER LIFE
                                        intentProfile.putExtra("user_profile_starsign", user_profile_starsign);
                                        intentProfile.putExtra("user_profile_jobtitle", user_profile_jobtitle);
                                        intentProfile.putExtra("user_profile_company", user_profile_company);
                                        intentProfile.putExtra("user_profile_income", user_profile_income);
                                        intentProfile.putExtra("user_profile_education", user_profile_education);
                                        intentProfile.putExtra("user_profile_language", user_profile_language);
                                        intentProfile.putExtra("user_profile_religion", user_profile_religion);
                                        intentProfile.putExtra("user_profile_drinking", user_profile_drinking);
                                        intentProfile.putExtra("user_profile_smoking", user_profile_smoking);
                                        intentProfile.putExtra("user_profile_living", user_profile_living);
                                        intentProfile.putExtra("user_profile_relocation", user_profile_relocation);
                                        // USER INTERESTS
                                        intentProfile.putExtra("user_profile_interests", user_profile_interests);
                                        intentProfile.putExtra("user_profile_activities", user_profile_activities);
                                        intentProfile.putExtra("user_profile_movies", user_profile_movies);
                                        intentProfile.putExtra("user_profile_musics", user_profile_musics);
                                        intentProfile.putExtra("user_profile_tvshows", user_profile_tvshows);
                                        intentProfile.putExtra("user_profile_sports", user_profile_sports);
                                        intentProfile.putExtra("user_profile_books", user_profile_books);
                                        // USER SETTINGS
                                        intentProfile.putExtra("show_profile_match", show_profile_match);
                                        // The tapped user's settings flags are forwarded as the
                                        // raw strings stored in the document; nothing here
                                        // compares them with the viewer's values.
                                        intentProfile.putExtra("share_profile_location", share_profile_location);
                                        intentProfile.putExtra("share_profile_birthage", share_profile_birthage);
                                        intentProfile.putExtra("block_profile_genders", block_profile_genders);
                                        intentProfile.putExtra("block_profile_photos", block_profile_photos);
                                        intentProfile.putExtra("allow_profile_verified", allow_profile_verified);
                                        intentProfile.putExtra("allow_profile_premium", allow_profile_premium);
                                        intentProfile.putExtra("allow_profile_country", allow_profile_country);
                                        // USER LOCATION
                                        intentProfile.putExtra("user_profile_latitude", user_profile_latitude);
                                        intentProfile.putExtra("user_profile_longitude", user_profile_longitude);
                                        // USER GALLERY
                                        intentProfile.putExtra("user_profile_cover_zero", user_profile_cover_zero);
                                        intentProfile.putExtra("user_profile_cover_one", user_profile_cover_one);
                                        intentProfile.putExtra("user_profile_cover_two", user_profile_cover_two);
                                        intentProfile.putExtra("user_profile_cover_three", user_profile_cover_three);
                                        intentProfile.putExtra("user_profile_cover_four", user_profile_cover_four);
                                        intentProfile.putExtra("user_profile_cover_five", user_profile_cover_five);
                                        intentProfile.putExtra("user_profile_cover_six", user_profile_cover_six);
                                        intentProfile.putExtra("user_profile_cover_seven", user_profile_cover_seven);
                                        intentProfile.putExtra("user_profile_cover_eight", user_profile_cover_eight);

                                        // Launch happens inside the inner callback, so nothing
                                        // opens until both reads have succeeded.
                                        context.startActivity(intentProfile);

                                        // Removing both registrations after the launch turns the
                                        // pair of listeners into a one-shot read, so later edits
                                        // to either document do not open ProfileActivity again.
                                        listenerRegistrationProfile.remove();
                                        listenerRegistrationCurrent.remove();
                                    } else if (e != null) {
                                        // If the signed-in user's read fails, both listeners are
                                        // removed and the error message is shown as a short toast;
                                        // no activity is started.
                                        listenerRegistrationProfile.remove();
                                        listenerRegistrationCurrent.remove();
                                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                                    }

                                }
                            });
                        } else if (e != null) {
                            // When the tapped user's read fails, the inner listener has not been
                            // added for this call, so only the outer one is removed before the
                            // toast.
                            listenerRegistrationProfile.remove();
                            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids follow the row index and change when items
        // are inserted or removed before a row.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView reuses a holder only for the
        // position it was created for, and a new holder is created for any position that lacks one
        // of its own type.
        return position;
    }

}
