/*
 * Decorates a Passion with local selected and confirmed flags and delegates the passion data and
 * setType to the wrapped instance. Equality is decided by id, and the type helpers read the
 * wrapped type.
 */
package com.ralrevel.dating.feature.profile.passions;

import com.jestadigital.ilove.api.domain.ImageUri;
import com.jestadigital.ilove.api.domain.profile.passions.Passion;
import com.jestadigital.ilove.api.domain.profile.passions.PassionType;

public class PassionWrapper implements Passion {

  /**
   * This UI state lives only in the wrapper, and both flags start false.
   */
  private boolean selected;
  private boolean confirmed;

  private final Passion passion;

  public PassionWrapper(Passion passion) {
    this.passion = passion;
  }

  public boolean isSelected() {
    return selected;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  public boolean isConfirmed() {
    return confirmed;
  }

  public void setConfirmed(boolean confirmed) {
    this.confirmed = confirmed;
  }

  @Override
  public Integer getId() {
    return passion.getId();
  }

  @Override
  public String getName() {
    return passion.getName();
  }

  @Override
  public String getFbLikeId() {
    return passion.getFbLikeId();
  }

  @Override
  public String getCategory() {
    return passion.getCategory();
  }

  /**
   * These helpers read the wrapped passion's type, so they throw a NullPointerException if that
   * type is null.
   */
  public boolean isShared() {
    return getType().isShared();
  }

  public boolean isRecommended() {
    return getType().isRecommended();
  }

  public boolean isOwned() {
    return getType().isOwned();
  }

  @Override
  public PassionType getType() {
    return passion.getType();
  }

  @Override
  public void setType(PassionType type) {
    // Nothing is cached here, so a new type changes at once what isShared, isRecommended and
    // isOwned return.
    passion.setType(type);
  }

  @Override
  public ImageUri getImageUri() {
    return passion.getImageUri();
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof PassionWrapper)) {
      return false;
    }
    PassionWrapper rhs = (PassionWrapper) obj;
    // Only another wrapper can be equal, and the two are compared by id; a null id on this side
    // throws.
    return getId().equals(rhs.getId());
  }

  @Override
  public int hashCode() {
    return passion.hashCode();
  }

  @Override
  public String toString() {
    return passion.toString();
  }

}
