// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.domain.virtualgift;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VirtualGifts implements Serializable {

    private static final long serialVersionUID = 1L;

    private final ArrayList<VirtualGift> virtualGifts;

    public VirtualGifts(List<VirtualGift> virtualGifts) {
        this.virtualGifts = new ArrayList<VirtualGift>(virtualGifts);
    }

    public List<VirtualGift> getVirtualGifts() {
        return virtualGifts;
    }
}
