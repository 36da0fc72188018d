package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.InetAddress;
import java.net.UnknownHostException;

/** Double click on the connection form's empty host field: fills in the name of this computer. */
class HostFieldMouseListener extends MouseAdapter {
    private final ConnectionDialog owner;

    HostFieldMouseListener(ConnectionDialog owner, AccessMarker marker) {
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        if (event.getClickCount() < 2 || !ConnectionDialog.getHostField(owner).getText().isEmpty()) {
            return;
        }
        try {
            ConnectionDialog.getHostField(owner).setText(InetAddress.getLocalHost().getHostName());
        } catch (UnknownHostException e) {
            DebugLog2.log(LogLevel.WARNING, e.toString());
        }
    }
}
