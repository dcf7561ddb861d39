package com.evrerex.colombiadating.Main;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.evrerex.colombiadating.Chats.ChatsFragment;
import com.evrerex.colombiadating.Extra.StatusClass;
import com.evrerex.colombiadating.Posts.PostsFragment;
import com.evrerex.colombiadating.Profile.ProfileFragment;
import com.evrerex.colombiadating.R;
import com.evrerex.colombiadating.Register.StartIntro;
import com.evrerex.colombiadating.Register.StartIntroRemind;
import com.evrerex.colombiadating.Swipe.SwipeFragment;
import com.evrerex.colombiadating.Users.UsersFragment;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

public class MainActivity extends AppCompatActivity {

    FirebaseUser firebaseUser;
    FirebaseFirestore firebaseFirestore;
    BottomNavigationView bottomNavigationViewMain;
    StatusClass statusClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        firebaseFirestore = FirebaseFirestore.getInstance();
        statusClass = new StatusClass(MainActivity.this);

        //USER NOT SIGNED IN, START THE REGISTRATION
        if (firebaseUser == null) {
            startActivity(new Intent(MainActivity.this, StartIntro.class));
            finish();
            return;
        }

        setContentView(R.layout.main_activity);
        bottomNavigationViewMain = findViewById(R.id.bottomNavigationViewMain);
        bottomNavigationViewMain.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                return TabSelect(item.getItemId());
            }
        });

        //USER BLOCKED BY AN ADMIN, USER WHO MUST COMPLETE THE PROFILE, ELSE THE MAIN SCREEN
        firebaseFirestore.collection("users").document(firebaseUser.getUid()).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot documentSnapshot) {
                if ("yes".equals(documentSnapshot.getString("user_blocked"))) {
                    Toast.makeText(MainActivity.this, getString(R.string.your_account_is_blocked), Toast.LENGTH_LONG).show();
                    finish();
                } else if ("yes".equals(documentSnapshot.getString("user_remind"))) {
                    startActivity(new Intent(MainActivity.this, StartIntroRemind.class));
                    finish();
                } else {
                    TabSelect(bottomNavigationViewMain.getSelectedItemId());
                }
            }
        });
    }

    //SHOW THE FRAGMENT OF THE SELECTED TAB
    private boolean TabSelect(int itemId) {
        Fragment fragment = null;
        if (itemId == R.id.menuMainUsers) {
            fragment = new UsersFragment();
        } else if (itemId == R.id.menuMainCards) {
            fragment = new SwipeFragment();
        } else if (itemId == R.id.menuMainFeed) {
            fragment = new PostsFragment();
        } else if (itemId == R.id.menuMainChats) {
            fragment = new ChatsFragment();
        } else if (itemId == R.id.menuMainProfile) {
            fragment = new ProfileFragment();
        }
        if (fragment == null) {
            return false;
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayoutMain, fragment).commit();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        statusClass.UserStatus("online");
    }

    @Override
    protected void onPause() {
        super.onPause();
        statusClass.UserStatus("offline");
    }
}
