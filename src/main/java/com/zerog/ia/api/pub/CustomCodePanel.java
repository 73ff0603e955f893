package com.zerog.ia.api.pub;

import com.zerog.ia.api.priv.InstallPanel;

/**
 * Base of the user's own install panels; AAMgr asks its setupUI whether it shows at all.
 */
public abstract class CustomCodePanel extends InstallPanel {
}
