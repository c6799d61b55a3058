/*
 * Click handler for the first icon option. It posts a PptPageIconEvent with opt type 1, then a
 * UserEvent carrying true and UserEvent.ICON_EVENT; PptIconFragment sets the shared instance on
 * iv_ppt_icon_option_one.
 */
package com.smart.power.point.pageedit;

import android.view.View;

import com.smart.power.point.entity.evnet.PptPageIconEvent;
import com.smart.power.point.entity.evnet.UserEvent;

import org.greenrobot.eventbus.EventBus;

final class PptIconOptionOneClick implements View.OnClickListener {
    public static final PptIconOptionOneClick instance = new PptIconOptionOneClick();

    @Override
    public final void onClick(View view) {
        PptPageIconEvent event = new PptPageIconEvent();
        event.setOptType(1);
        EventBus.getDefault().post(event);
        EventBus.getDefault().post(new UserEvent(true, UserEvent.ICON_EVENT));
    }
}
