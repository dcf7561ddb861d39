/*
 * Binds a live Firestore query of chat messages to a RecyclerView, drawing each message as a
 * right-hand bubble when its sender is the signed-in user and as a left-hand bubble otherwise.
 * getItemViewType picks the side for each position, onCreateViewHolder inflates the matching
 * layout and holder, and onBindViewHolder fills it with either the image or the text, plus a
 * formatted send time. Only right-hand bubbles show a sent or seen marker. The signed-in user is
 * read once, when the adapter is created, and every side decision compares against that uid.
 */
package com.evrerex.colombiadating.Message;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.firestore.FirestoreRecyclerAdapter;
import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.evrerex.colombiadating.Chats.ChatsClassNew;
import com.evrerex.colombiadating.R;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;

public class MessageFirestore extends FirestoreRecyclerAdapter<ChatsClassNew, RecyclerView.ViewHolder> {
    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder and
     * onBindViewHolder; all three places must agree on these values.
     */
    private static final int VIEW_TYPE_LEFT = 0;
    private static final int VIEW_TYPE_RIGHT = 1;
    /**
     * Captured once at construction; getItemViewType and the seen-marker checks compare message
     * senders with this user's uid, so a later account switch is not reflected in this adapter.
     */
    final FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
    /**
     * Overwritten on every bind, so it holds whichever message was bound most recently, not the
     * message at any particular position.
     */
    ChatsClassNew chatsClassNew;
    private OnItemClickListener listener;

    /**
     * Create a new RecyclerView adapter that listens to a Firestore Query.  See {@link
     * FirestoreRecyclerOptions} for configuration options.
     */
    public MessageFirestore(@NonNull FirestoreRecyclerOptions<ChatsClassNew> options) {
        super(options);
    }


    /**
     * Fills a recycled holder for one message. Because holders are reused across positions, every
     * visibility that one branch changes is set explicitly in both branches; otherwise a row that
     * once showed an image could keep its image layout when rebound to a text message.
     */
    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull ChatsClassNew chatsClassNew) {
        this.chatsClassNew = chatsClassNew;
        if (holder.getItemViewType() == VIEW_TYPE_RIGHT) {
            MessageHolderRight messageHolderRight = (MessageHolderRight) holder;

            // A message counts as an image only when chat_image is non-null and non-empty; any
            // other value falls through to the text layout, which shows chat_message instead.
            if (chatsClassNew.getChat_image() != null && !chatsClassNew.getChat_image().equals("")) {

                messageHolderRight.linearLayoutChatText.setVisibility(View.GONE);
                messageHolderRight.linearLayoutChatImage.setVisibility(View.VISIBLE);

                // Picasso fetches the URL in the background and sets the bitmap into the view once
                // it arrives, so the image may appear after the row is already on screen.
                Picasso.get().load(chatsClassNew.getChat_image()).into(messageHolderRight.textViewChatImage);

                // The pattern gives an unpadded day and month, a two-digit year and a 12-hour
                // clock with an AM/PM marker, in the device's default locale and time zone; a send
                // time of 14:07 appears as 2:07 PM after the date.
                String currentDateString = new SimpleDateFormat("d-M-yy h:mm a")
                        .format(chatsClassNew.getChat_datesent().getTime());
                messageHolderRight.textViewChatImageDate.setText(currentDateString);

                // Only the exact string "no" shows the single sent marker; any other value shows
                // the seen marker instead. Within each case the two markers are swapped as a pair,
                // so exactly one of them is visible on the sender's bubble.
                if (chatsClassNew.getChat_seenchat().equals("no")) {
                    if (chatsClassNew.getChat_sender().equals(firebaseUser.getUid())) {
                        messageHolderRight.imageViewChatImageSent.setVisibility(View.VISIBLE);
                        messageHolderRight.imageViewChatImageSeen.setVisibility(View.GONE);
                    }
                } else {
                    if (chatsClassNew.getChat_sender().equals(firebaseUser.getUid())) {
                        messageHolderRight.imageViewChatImageSeen.setVisibility(View.VISIBLE);
                        messageHolderRight.imageViewChatImageSent.setVisibility(View.GONE);
                    }
                }
            } else {

                messageHolderRight.textViewChatText.setText(chatsClassNew.getChat_message());
                messageHolderRight.linearLayoutChatText.setVisibility(View.VISIBLE);
                messageHolderRight.linearLayoutChatImage.setVisibility(View.GONE);

                String currentDateString = new SimpleDateFormat("d-M-yy h:mm a")
                        .format(chatsClassNew.getChat_datesent().getTime());
                messageHolderRight.textViewChatDate.setText(currentDateString);

                // Same sent/seen rule as the image branch, applied to the text bubble's own pair
                // of markers.
                if (chatsClassNew.getChat_seenchat().equals("no")) {
                    if (chatsClassNew.getChat_sender().equals(firebaseUser.getUid())) {
                        messageHolderRight.imageViewChatSent.setVisibility(View.VISIBLE);
                        messageHolderRight.imageViewChatSeen.setVisibility(View.GONE);
                    }
                } else {
                    if (chatsClassNew.getChat_sender().equals(firebaseUser.getUid())) {
                        messageHolderRight.imageViewChatSeen.setVisibility(View.VISIBLE);
                        messageHolderRight.imageViewChatSent.setVisibility(View.GONE);
                    }
                }
            }

            // Only position 0 shows the extra spacer view; it is hidden at every other position so
            // that a recycled holder that was once at position 0 loses it.
            if (position == 0) {
                messageHolderRight.viewChatSpace.setVisibility(View.VISIBLE);
            } else {
                messageHolderRight.viewChatSpace.setVisibility(View.GONE);
            }
        } else if (holder.getItemViewType() == VIEW_TYPE_LEFT) {
            MessageHolderLeft messageHolderLeft = (MessageHolderLeft) holder;

            if (chatsClassNew.getChat_image() != null && !chatsClassNew.getChat_image().equals("")) {

                messageHolderLeft.linearLayoutChatText.setVisibility(View.GONE);
                messageHolderLeft.linearLayoutChatImage.setVisibility(View.VISIBLE);

                Picasso.get().load(chatsClassNew.getChat_image()).into(messageHolderLeft.textViewChatImage);

                String currentDateString = new SimpleDateFormat("d-M-yy h:mm a")
                        .format(chatsClassNew.getChat_datesent().getTime());
                messageHolderLeft.textViewChatImageDate.setText(currentDateString);

            } else {
                messageHolderLeft.linearLayoutChatText.setVisibility(View.VISIBLE);
                messageHolderLeft.linearLayoutChatImage.setVisibility(View.GONE);

                messageHolderLeft.textViewChatText.setText(chatsClassNew.getChat_message());
                String currentDateString = new SimpleDateFormat("d-M-yy h:mm a")
                        .format(chatsClassNew.getChat_datesent().getTime());
                messageHolderLeft.textViewChatDate.setText(currentDateString);
            }

            if (position == 0) {
                messageHolderLeft.viewChatSpace.setVisibility(View.VISIBLE);
            } else {
                messageHolderLeft.viewChatSpace.setVisibility(View.GONE);
            }
        }


    }

    /**
     * Decides the side for a position: a message whose chat_sender equals the current uid goes
     * right, and every message from any other user goes left.
     */
    @Override
    public int getItemViewType(int position) {
        if (getItem(position).getChat_sender().equals(firebaseUser.getUid())) {
            return VIEW_TYPE_RIGHT;
        } else {
            return VIEW_TYPE_LEFT;
        }
    }

    /**
     * Any view type other than VIEW_TYPE_RIGHT gets the left layout. The inflated view is not
     * attached to parent here, because RecyclerView attaches it itself.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_RIGHT) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.message_item_right, parent, false);
            return new MessageHolderRight(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.message_item_left, parent, false);
            return new MessageHolderLeft(view);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Callback shape for item clicks, receiving the Firestore snapshot and the adapter position;
     * registered through setOnItemClickListener.
     */
    public interface OnItemClickListener {
        void onItemClick(DocumentSnapshot documentSnapshot, int position);
    }

    /**
     * Holder for message_item_left; it looks up only the content views, the date views and the
     * spacer, and the bind code never touches its seen or sent fields.
     */
    class MessageHolderLeft extends RecyclerView.ViewHolder {
        TextView textViewChatText, textViewChatDate, textViewChatImageDate;
        View viewChatSpace;
        LinearLayout linearLayoutChatText, linearLayoutChatImage;
        ImageView textViewChatImage, imageViewChatImageSeen, imageViewChatImageSent;

        public MessageHolderLeft(@NonNull View itemView) {
            super(itemView);
            textViewChatText = itemView.findViewById(R.id.textViewChatText);
            textViewChatDate = itemView.findViewById(R.id.textViewChatDate);
            viewChatSpace = itemView.findViewById(R.id.viewChatSpace);
            linearLayoutChatText = itemView.findViewById(R.id.linearLayoutChatText);
            linearLayoutChatImage = itemView.findViewById(R.id.linearLayoutChatImage);
            textViewChatImage = itemView.findViewById(R.id.textViewChatImage);
            textViewChatImageDate = itemView.findViewById(R.id.textViewChatImageDate);
        }
    }

    /**
     * Holder for message_item_right; besides the content and date views it caches two sent/seen
     * marker pairs, one for the text bubble and one for the image bubble.
     */
    class MessageHolderRight extends RecyclerView.ViewHolder {
        TextView textViewChatText, textViewChatDate, textViewChatImageDate;
        ImageView imageViewChatSent, imageViewChatSeen, textViewChatImage, imageViewChatImageSent, imageViewChatImageSeen;
        View viewChatSpace;
        LinearLayout linearLayoutChatText, linearLayoutChatImage;

        public MessageHolderRight(@NonNull View itemView) {
            super(itemView);
            textViewChatText = itemView.findViewById(R.id.textViewChatText);
            textViewChatDate = itemView.findViewById(R.id.textViewChatDate);
            imageViewChatSent = itemView.findViewById(R.id.imageViewChatSent);
            imageViewChatSeen = itemView.findViewById(R.id.imageViewChatSeen);
            viewChatSpace = itemView.findViewById(R.id.viewChatSpace);
            linearLayoutChatText = itemView.findViewById(R.id.linearLayoutChatText);
            linearLayoutChatImage = itemView.findViewById(R.id.linearLayoutChatImage);
            textViewChatImage = itemView.findViewById(R.id.textViewChatImage);
            imageViewChatImageSent = itemView.findViewById(R.id.imageViewChatImageSent);
            imageViewChatImageSeen = itemView.findViewById(R.id.imageViewChatImageSeen);
            textViewChatImageDate = itemView.findViewById(R.id.textViewChatImageDate);
        }
    }
}
