// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.domain.icebreaker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class IceBreakers implements Serializable {

    private static final long serialVersionUID = 1L;

    private final ArrayList<IceBreaker> iceBreakers;

    public IceBreakers(List<IceBreaker> iceBreakers) {
        this.iceBreakers = new ArrayList<IceBreaker>(iceBreakers);
    }

    public List<IceBreaker> getIceBreakers() {
        return iceBreakers;
    }
}
