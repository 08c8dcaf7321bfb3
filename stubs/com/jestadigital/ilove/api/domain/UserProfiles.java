// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.domain;

import com.jestadigital.ilove.api.Pagination;

import java.io.Serializable;
import java.util.List;

/**
 * One page of profiles.
 */
public interface UserProfiles extends Serializable {

    List<UserProfile> getUserProfiles();

    Pagination getPagination();
}
