/*
 * Opens the ParcelPackageAdd screen with the given extras as an activity that returns a result
 * under request code 9, then applies the anim_in/anim_out transition.
 */
package com.ixvimex.solushipV1.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixvimex.solushipV1.R;
import com.ixvimex.solushipapp.ParcelPackageAdd;

public class ParcelActiveResult {
    private static int parcelPackageRequestCode = 9;
    /**
     * The context must be an Activity; any other Context makes the casts fail with
     * ClassCastException.
     */
    public ParcelActiveResult(Context context, Bundle bundle) {
        Intent intent = new Intent(context, ParcelPackageAdd.class);
        intent.putExtras(bundle);
        ((Activity) context).startActivityForResult(intent,parcelPackageRequestCode);
        ((Activity) context).overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
    }


}
