/*
 * Binds the phone validation layout to its root ConstraintLayout and 19 typed child views,
 * including two FrameLayouts named firstStep and secondStep, two ToolbarCustomView toolbars, two
 * NextConfirmButton buttons, a CountryCodePicker with a phone EditText, an SMS code EditText with
 * a CircularProgressBar, a tooltip container and several text views. inflate builds the layout and
 * passes it to bind, which looks up every child by id in a fixed sequence and returns a binding
 * only when all are present; otherwise it throws naming the first missing id. Fields are final and
 * assigned once in the private constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.hbb20.CountryCodePicker;
import com.dornetra.customViews.ToolbarCustomView;

import androidx.viewbinding.ViewBinding;

import es.melnevio.dornetra.R;
import es.melnevio.dornetra.commons.NextConfirmButton;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

public final class PhoneValidationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final TextView unlink;

  @NonNull
  public final TextView unlinkSecond;

  @NonNull
  public final FrameLayout firstStep;

  @NonNull
  public final ToolbarCustomView firstStepToolbar;

  @NonNull
  public final TextView messageTooltip;

  @NonNull
  public final NextConfirmButton nextButton;

  @NonNull
  public final LinearLayoutCompat phoneContainer;

  @NonNull
  public final CountryCodePicker phoneCountryCode;

  @NonNull
  public final EditText phoneNumber;

  @NonNull
  public final TextView phoneSmsTitle;

  @NonNull
  public final TextView phoneTitle;

  @NonNull
  public final TextView retryText;

  @NonNull
  public final FrameLayout secondStep;

  @NonNull
  public final NextConfirmButton secondStepNextButton;

  @NonNull
  public final ToolbarCustomView secondStepToolbar;

  @NonNull
  public final EditText smsCode;

  /**
   * Typed as CircularProgressBar, so the view with id sms_code_loading must be that class or a
   * subclass for the assignment in bind to succeed.
   */
  @NonNull
  public final CircularProgressBar smsCodeLoading;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final FrameLayout tooltipContainer;

  /**
   * Private; bind is the only caller and passes arguments only after each lookup returned
   * non-null.
   */
  private PhoneValidationBinding(@NonNull ConstraintLayout root, @NonNull TextView unlink,
      @NonNull TextView unlinkSecond, @NonNull FrameLayout firstStep,
      @NonNull ToolbarCustomView firstStepToolbar, @NonNull TextView messageTooltip,
      @NonNull NextConfirmButton nextButton, @NonNull LinearLayoutCompat phoneContainer,
      @NonNull CountryCodePicker phoneCountryCode, @NonNull EditText phoneNumber,
      @NonNull TextView phoneSmsTitle, @NonNull TextView phoneTitle, @NonNull TextView retryText,
      @NonNull FrameLayout secondStep, @NonNull NextConfirmButton secondStepNextButton,
      @NonNull ToolbarCustomView secondStepToolbar, @NonNull EditText smsCode,
      @NonNull CircularProgressBar smsCodeLoading, @NonNull TextView subtitle,
      @NonNull FrameLayout tooltipContainer) {
    this.root = root;
    this.unlink = unlink;
    this.unlinkSecond = unlinkSecond;
    this.firstStep = firstStep;
    this.firstStepToolbar = firstStepToolbar;
    this.messageTooltip = messageTooltip;
    this.nextButton = nextButton;
    this.phoneContainer = phoneContainer;
    this.phoneCountryCode = phoneCountryCode;
    this.phoneNumber = phoneNumber;
    this.phoneSmsTitle = phoneSmsTitle;
    this.phoneTitle = phoneTitle;
    this.retryText = retryText;
    this.secondStep = secondStep;
    this.secondStepNextButton = secondStepNextButton;
    this.secondStepToolbar = secondStepToolbar;
    this.smsCode = smsCode;
    this.smsCodeLoading = smsCodeLoading;
    this.subtitle = subtitle;
    this.tooltipContainer = tooltipContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static PhoneValidationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent for layout parameters but does not attach; attachment happens
    // through addView only when attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_phone_validation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhoneValidationBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup first stores its id in id, so breaking out leaves id on the failing view; views
    // found earlier are discarded along with the block.
    missingId: {
      // Lookups run in alphabetical order of the id names, starting with the desvincular ids, and
      // that order decides which id is reported when several are missing.
      id = R.id.desvincular;
      TextView unlink = rootView.findViewById(id);
      if (unlink == null) {
        break missingId;
      }

      id = R.id.desvincular_second;
      TextView unlinkSecond = rootView.findViewById(id);
      if (unlinkSecond == null) {
        break missingId;
      }

      id = R.id.first_step;
      FrameLayout firstStep = rootView.findViewById(id);
      if (firstStep == null) {
        break missingId;
      }

      id = R.id.first_step_toolbar;
      ToolbarCustomView firstStepToolbar = rootView.findViewById(id);
      if (firstStepToolbar == null) {
        break missingId;
      }

      id = R.id.message_tooltip;
      TextView messageTooltip = rootView.findViewById(id);
      if (messageTooltip == null) {
        break missingId;
      }

      id = R.id.next_button;
      NextConfirmButton nextButton = rootView.findViewById(id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.phone_container;
      LinearLayoutCompat phoneContainer = rootView.findViewById(id);
      if (phoneContainer == null) {
        break missingId;
      }

      id = R.id.phone_country_code;
      // The assignment casts the found view to CountryCodePicker; a view with this id of another
      // class raises ClassCastException instead of taking the missing-id path.
      CountryCodePicker phoneCountryCode = rootView.findViewById(id);
      if (phoneCountryCode == null) {
        break missingId;
      }

      id = R.id.phone_number;
      EditText phoneNumber = rootView.findViewById(id);
      if (phoneNumber == null) {
        break missingId;
      }

      id = R.id.phone_sms_title;
      TextView phoneSmsTitle = rootView.findViewById(id);
      if (phoneSmsTitle == null) {
        break missingId;
      }

      id = R.id.phone_title;
      TextView phoneTitle = rootView.findViewById(id);
      if (phoneTitle == null) {
        break missingId;
      }

      id = R.id.retry_text;
      TextView retryText = rootView.findViewById(id);
      if (retryText == null) {
        break missingId;
      }

      id = R.id.second_step;
      FrameLayout secondStep = rootView.findViewById(id);
      if (secondStep == null) {
        break missingId;
      }

      id = R.id.second_step_next_button;
      NextConfirmButton secondStepNextButton = rootView.findViewById(id);
      if (secondStepNextButton == null) {
        break missingId;
      }

      id = R.id.second_step_toolbar;
      ToolbarCustomView secondStepToolbar = rootView.findViewById(id);
      if (secondStepToolbar == null) {
        break missingId;
      }

      id = R.id.sms_code;
      EditText smsCode = rootView.findViewById(id);
      if (smsCode == null) {
        break missingId;
      }

      id = R.id.sms_code_loading;
      CircularProgressBar smsCodeLoading = rootView.findViewById(id);
      if (smsCodeLoading == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = rootView.findViewById(id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.tooltip_container;
      FrameLayout tooltipContainer = rootView.findViewById(id);
      if (tooltipContainer == null) {
        break missingId;
      }

      // rootView is cast to ConstraintLayout for the root; this is the first point where the
      // root's own type is checked.
      return new PhoneValidationBinding((ConstraintLayout) rootView, unlink, unlinkSecond,
          firstStep, firstStepToolbar, messageTooltip, nextButton, phoneContainer, phoneCountryCode,
          phoneNumber, phoneSmsTitle, phoneTitle, retryText, secondStep, secondStepNextButton,
          secondStepToolbar, smsCode, smsCodeLoading, subtitle, tooltipContainer);
    }
    // If, say, sms_code is the first absent id, every earlier lookup succeeded, id equals
    // R.id.sms_code and the message ends with its package-qualified resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
