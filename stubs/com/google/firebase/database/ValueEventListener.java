// Stand-in for Firebase Realtime Database (not served here): hears a location's whole value.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    /**
     * Nothing here calls onCancelled; Firebase calls it when a read is denied.
     */
    void onCancelled(DatabaseError error);
}
