/*
 * Binds the usage data access dialog: a LinearLayout root holding an access button, a decline
 * checkbox, a do-not-show checkbox and a message text. inflate creates the
 * dialog_usage_data_access layout and passes it to bind. bind resolves the four ids in order and
 * returns a binding only when all are found; otherwise it throws, naming the first missing id.
 * Callers reach the views through the public final fields and the root through getRoot.
 */
package com.garbeto.applauncherwidget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garbeto.applauncherwidget.R;

public final class DialogUsageDataAccessBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button buttonUsageDataAccess;

    @NonNull
    public final CheckBox usageDataAccessDeclineCheckbox;

    @NonNull
    public final CheckBox usageDataAccessDoNotShowCheckbox;

    @NonNull
    public final TextView usageDataAccessMessage;

    private DialogUsageDataAccessBinding(@NonNull LinearLayout rootView,
            @NonNull Button buttonUsageDataAccess,
            @NonNull CheckBox usageDataAccessDeclineCheckbox,
            @NonNull CheckBox usageDataAccessDoNotShowCheckbox,
            @NonNull TextView usageDataAccessMessage) {
        this.rootView = rootView;
        this.buttonUsageDataAccess = buttonUsageDataAccess;
        this.usageDataAccessDeclineCheckbox = usageDataAccessDeclineCheckbox;
        this.usageDataAccessDoNotShowCheckbox = usageDataAccessDoNotShowCheckbox;
        this.usageDataAccessMessage = usageDataAccessMessage;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogUsageDataAccessBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the three-argument form with no parent and no attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogUsageDataAccessBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater itself never attaches the view here; a non-null parent only supplies layout
        // params, and attaching is done below.
        View root = inflater.inflate(R.layout.dialog_usage_data_access, parent, false);
        // With attachToParent true, a null parent would fail at addView, so callers asking to
        // attach must pass one.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogUsageDataAccessBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        missingId: {
            // The button is tested first, so it is the one reported when it and any later view are
            // both absent.
            id = R.id.button_usage_data_access;
            Button buttonUsageDataAccess = ViewBindings.findChildViewById(rootView, id);
            if (buttonUsageDataAccess == null) {
                break missingId;
            }

            id = R.id.usage_data_access_decline_checkbox;
            CheckBox usageDataAccessDeclineCheckbox = ViewBindings.findChildViewById(rootView, id);
            if (usageDataAccessDeclineCheckbox == null) {
                break missingId;
            }

            id = R.id.usage_data_access_do_not_show_checkbox;
            CheckBox usageDataAccessDoNotShowCheckbox = ViewBindings.findChildViewById(rootView, id);
            if (usageDataAccessDoNotShowCheckbox == null) {
                break missingId;
            }

            id = R.id.usage_data_access_message;
            TextView usageDataAccessMessage = ViewBindings.findChildViewById(rootView, id);
            if (usageDataAccessMessage == null) {
                break missingId;
            }

            // The layout's root must be a LinearLayout, or this cast throws ClassCastException.
            return new DialogUsageDataAccessBinding((LinearLayout) rootView, buttonUsageDataAccess,
                    usageDataAccessDeclineCheckbox, usageDataAccessDoNotShowCheckbox,
                    usageDataAccessMessage);
        }
        // The resource name, e.g. "com.garbeto.applauncherwidget:id/usage_data_access_message",
        // identifies the missing view in the message.
        String missingId = rootView.getResources().getResourceName(id);
        // A NullPointerException signals the missing view even though no null was dereferenced.
        // The id left by the last assignment before the break chooses the name.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
