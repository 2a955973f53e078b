/*
 * Opens the topic page for one SubjectBean through BookStoreFragmentManager and then logs the
 * click as a behaviour event with the topic's id and title.
 */
package bookstore.adapter;

import android.os.Bundle;
import android.view.View;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.BehaviorParams;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.nativeBookStore.model.SubjectBean;

class SubjectClickListener implements View.OnClickListener {

    final SubjectAdapter adapter;

    final SubjectBean bean;

    SubjectClickListener(SubjectAdapter adapter, SubjectBean bean) {
        this.adapter = adapter;
        this.bean = bean;
    }

    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        // The bundle carries a TITLE flag set to true and the topic ID, and it is passed with 12
        // as the fragment selector.
        bundle.putBoolean("TITLE", true);
        bundle.putString("ID",bean.getID());
        BookStoreFragmentManager.getInstance().startFragment(12,bundle);
        // String.valueOf gives the event text even when the title is null.
        BEvent.umEvent("topic_operation", BehaviorParams.create(
                "operation", "click_second_topic",
                "topic_id", String.valueOf(bean.getID()),
                "topic_name", String.valueOf(bean.getTitle())));
    }
}
