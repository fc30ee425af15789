/*
 * Checks a time typed into a text field when the widget fires an action, asking the schedule
 * manager whether the text is within limits and showing a message dialog if not.
 */
package com.tridium.ccn.ui;

import javax.baja.ui.BDialog;
import javax.baja.ui.BTextField;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.event.WidgetSubscriber;

final class BCcnTimeScheduleManagerFromValidator extends WidgetSubscriber {
    public final void actionPerformed(BWidgetEvent bwevent)
   {
        String text = field.getText();
        // Rejected text is only reported; this handler leaves the field's contents unchanged.
        if(!manager.checkTime(text)){
            BDialog.message(null,"User value "+text+" out of limits.\n" +
                "The limits for hour are 00 to 23; The limits for minute are 00 to 59.");
        }
    }

    BCcnTimeScheduleManagerFromValidator(BCcnTimeScheduleManager bcnTimeSchManager, BTextField textField)
    {
        manager = bcnTimeSchManager;
        field = textField;
    }
    
    final BCcnTimeScheduleManager manager;
    final BTextField field;
}
