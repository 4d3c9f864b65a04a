package unnamed;

import android.view.View;

class ViewUpdater implements Runnable {

    final AppContextHolder manager;

    ViewUpdater(AppContextHolder manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        if (this.manager.entryView != null) {
            if (this.manager.viewState == 0) {
                this.manager.entryView.setVisibility(View.VISIBLE);
            }

            // lowest switch bit hides the view
            if ((manager.config.switches & 1) > 0) {
                this.manager.entryView.setVisibility(View.INVISIBLE);
            } else if (this.manager.viewState == 0) {
                this.manager.entryView.setVisibility(View.VISIBLE);
            }
        }

    }
}
