package com.ixvimex.solushipV1.common;

import android.content.Intent;
import android.os.Bundle;

import com.ixvimex.solushipapp.MainActivity;

/**
 * This screen only logs out. It clears the session and databases, then opens MainActivity.
 */
public class Logout extends MainActivity {
    private SolushipSession session;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new SolushipSession(Logout.this);
        // Clear the session if the user logs out
        session.clear();
        onLogoutDestroy();

        //Clear Home Screen add addition service container value
        deleteDB();
        //open the main screen.
        startActivity(new Intent(Logout.this, MainActivity.class));
        // Finishing removes this screen, so Back does not return to it.
        finish();
    }
    /**
     * Both databases are deleted by name. deleteDatabase returns false without error when one does
     * not exist.
     */
    public void deleteDB(){
        deleteDatabase("AdditionalServicesDB");
        deleteDatabase("SolushipDB");
    }
}
