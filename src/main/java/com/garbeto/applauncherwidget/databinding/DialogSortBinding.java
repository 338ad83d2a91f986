/*
 * Holds typed references to the sort dialog's views: a radio group and four radio buttons under a
 * ScrollView root. Callers either call inflate, which creates the dialog_sort layout and hands it
 * to bind, or call bind on a view they already have. bind looks up each required id in turn and
 * either builds the binding or throws. A returned instance therefore has every field set.
 */
package com.garbeto.applauncherwidget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garbeto.applauncherwidget.R;

public final class DialogSortBinding implements ViewBinding {
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final RadioButton sortAlphabetically;

    @NonNull
    public final RadioButton sortCustom;

    @NonNull
    public final RadioGroup sortGroup;

    @NonNull
    public final RadioButton sortLongestUsage;

    @NonNull
    public final RadioButton sortRecentlyUsed;

    private DialogSortBinding(@NonNull ScrollView rootView, @NonNull RadioButton sortAlphabetically,
            @NonNull RadioButton sortCustom, @NonNull RadioGroup sortGroup,
            @NonNull RadioButton sortLongestUsage, @NonNull RadioButton sortRecentlyUsed) {
        this.rootView = rootView;
        this.sortAlphabetically = sortAlphabetically;
        this.sortCustom = sortCustom;
        this.sortGroup = sortGroup;
        this.sortLongestUsage = sortLongestUsage;
        this.sortRecentlyUsed = sortRecentlyUsed;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogSortBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a container and is not
        // attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogSortBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater build layout params for parent
        // without adding the view. Adding happens below only when asked, so attachToParent true
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.dialog_sort, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogSortBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        missingId: {
            // Ids are checked in this fixed order, so when several are absent the message names
            // the first. For example, with sort_custom and sort_group both missing, it reports
            // sort_custom.
            id = R.id.sort_alphabetically;
            RadioButton sortAlphabetically = ViewBindings.findChildViewById(rootView, id);
            if (sortAlphabetically == null) {
                break missingId;
            }

            id = R.id.sort_custom;
            RadioButton sortCustom = ViewBindings.findChildViewById(rootView, id);
            if (sortCustom == null) {
                break missingId;
            }

            id = R.id.sort_group;
            RadioGroup sortGroup = ViewBindings.findChildViewById(rootView, id);
            if (sortGroup == null) {
                break missingId;
            }

            id = R.id.sort_longest_usage;
            RadioButton sortLongestUsage = ViewBindings.findChildViewById(rootView, id);
            if (sortLongestUsage == null) {
                break missingId;
            }

            id = R.id.sort_recently_used;
            RadioButton sortRecentlyUsed = ViewBindings.findChildViewById(rootView, id);
            if (sortRecentlyUsed == null) {
                break missingId;
            }

            // The cast assumes the layout's root is a ScrollView; any other root view fails here
            // with a ClassCastException.
            return new DialogSortBinding((ScrollView) rootView, sortAlphabetically, sortCustom,
                    sortGroup, sortLongestUsage, sortRecentlyUsed);
        }
        // Gives a readable name such as "com.garbeto.applauncherwidget:id/sort_custom" for the
        // message rather than the raw id.
        String missingId = rootView.getResources().getResourceName(id);
        // Reached only through a break, so id still holds the id that was not found.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
