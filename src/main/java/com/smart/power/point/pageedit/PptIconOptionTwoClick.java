/*
 * Click handler for the second icon option. It posts a PptPageIconEvent with opt type 2, then a
 * UserEvent carrying false and UserEvent.ICON_EVENT; PptIconFragment sets the shared instance on
 * tv_ppt_icon_option_two.
 */
package com.smart.power.point.pageedit;

import android.view.View;

import com.smart.power.point.entity.evnet.PptPageIconEvent;
import com.smart.power.point.entity.evnet.UserEvent;

import org.greenrobot.eventbus.EventBus;

final class PptIconOptionTwoClick implements View.OnClickListener {
    public static final PptIconOptionTwoClick instance = new PptIconOptionTwoClick();

    @Override
    public final void onClick(View view) {
        PptPageIconEvent event = new PptPageIconEvent();
        event.setOptType(2);
        EventBus.getDefault().post(event);
        EventBus.getDefault().post(new UserEvent(false, UserEvent.ICON_EVENT));
    }
}
