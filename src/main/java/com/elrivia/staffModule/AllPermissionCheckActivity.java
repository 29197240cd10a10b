package com.elrivia.staffModule;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.elrivia.app.utils.DeviceUtils;
import com.elrivia.app.utils.SecurityUtils;
import com.velsavio.logs.IMLog;

import java.util.ArrayList;
import java.util.List;

/**
 * This activity requests all the given permissions that are not granted yet.
 * It finishes with RESULT_OK if all of them are granted, otherwise with RESULT_CANCELED.
 */
public class AllPermissionCheckActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback,
        SecurityUtils.PinProtectionFreeActivity {

    private static final String NEXT_ACTIVITY_INTENT = "NEXT_ACTIVITY_INTENT";
    private static final String TAG = AllPermissionCheckActivity.class.getSimpleName();
    private static final String PERMISSIONS = "permissions";
    private static final int INITIAL_REQUEST = 1337;
    private String[] permissions;

    @Override
    protected void onCreate( Bundle savedInstance ) {
        super.onCreate( savedInstance );

        IMLog.d( TAG, "onCreate: " );
        // A missing extra leaves this null, and the loop below would then throw on API 23 and
        // above. createIntent always supplies it.
        permissions = getIntent().getStringArrayExtra( PERMISSIONS );

        // Below API 23, permissions are granted at install, so the check goes straight to
        // completion.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            final List< String > toPermit = new ArrayList<>( permissions.length );

            for ( final String permission : permissions ) {
                if ( !DeviceUtils.hasPermission( this, permission ) ) {
                    toPermit.add( permission );
                }
            }

            if ( !toPermit.isEmpty() ) {
                IMLog.i( TAG, "Not all permissions granted: " + toPermit );
                // The array is sized to the list, so toArray fills and returns it.
                final String[] toPermitArr = new String[toPermit.size()];
                ActivityCompat.requestPermissions( this, toPermit.toArray( toPermitArr ), INITIAL_REQUEST );
                return;
            }
        }

        // we have all the permissions, proceeding
        completeWithCurrentActivity();
    }

    @Override
    public void onRequestPermissionsResult( final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults ) {
        // Other request codes are ignored and the activity stays open. The result is checked again
        // on the full original list, so any denial gives RESULT_CANCELED.
        if ( INITIAL_REQUEST == requestCode ) {
            completeWithCurrentActivity();
        }
    }

    /**
     * Sets the result depending on whether all the permissions are granted and finishes the activity.
     */
    private void completeWithCurrentActivity() {
        setResult( DeviceUtils.hasGrantedPermissions( this, permissions ) ? RESULT_OK : RESULT_CANCELED );
        finish();
    }

    /**
     * Creates new intent for checking all permissions.
     *
     * @param context the context on which this method is called
     * @param next The next activity intent put into the extras, may be null.
     * @return The {@link Intent} instance
     */
    public static Intent createIntent(final Context context, final Intent next, final DeviceUtils.FeaturePermissions permissions ) {
        final Intent intent = new Intent(context, AllPermissionCheckActivity.class);
        if ( next!=null )
            intent.putExtra(NEXT_ACTIVITY_INTENT, next);
        // permissions must be non-null, because its array is read here without a check.
        intent.putExtra( PERMISSIONS, permissions.permissions );
        return intent;
    }

}
