/*
 * Adds checked-row highlighting to the conversation adapter. setItemChecked records a flag per
 * list position in a map created on first use. setBackgroundColorCheckedStates, run from getView
 * for each row, paints flagged rows with a colour read once in the constructor and paints all
 * other rows transparent.
 */
package com.ralrevel.dating.feature.communication;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.ralrevel.dating.R;

import java.util.HashMap;
import java.util.Map;

public class CommunicationConversationPre11Adapter extends CommunicationConversationAdapter {
    private Map<Integer, Boolean> checkedStates;

    private final int backgroundColor;

    public CommunicationConversationPre11Adapter(Context context) {
        super(context);
        backgroundColor = context.getResources().getColor(R.color.ilove_blue_darker);
    }

    @Override
    public void setItemChecked(int position, boolean checked) {
        getCheckedStates().put(position, checked);
    }

    @Override
    public void clearItemsChecked() {
        if (checkedStates != null) {
            checkedStates.clear();
        }
        // Dropping the map unchecks every row, and the next getCheckedStates call creates an empty
        // one.
        checkedStates = null;
    }

    @Override
    protected void setBackgroundColorCheckedStates(View rowview, int position) {
        // After setItemChecked(2, true), row 2 gets the colour, while row 3, absent from the map,
        // becomes transparent.
        if (getCheckedStates().containsKey(position) && getCheckedStates().get(position)) {
            rowview.setBackgroundColor(backgroundColor);
        } else {
            rowview.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    private Map<Integer, Boolean> getCheckedStates() {
        if(checkedStates == null) {
            checkedStates = new HashMap<Integer, Boolean>();
        }
        return checkedStates;
    }
}
