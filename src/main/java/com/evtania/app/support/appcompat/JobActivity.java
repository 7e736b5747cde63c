/*
 * Exposes a job's Params and form fields; Impl stores both in a private Bundle under the keys
 * "params" and "formFields".
 */
package com.evtania.app.support.appcompat;

import android.os.Bundle;

import com.evtania.app.support.CustomFields;
import com.evtania.app.support.Params;

public interface JobActivity {
    class Impl implements JobActivity {

        private final Bundle bundle = new Bundle();

        public Impl(Params params, CustomFields formFields) {
            bundle.putParcelable("params", params);
            bundle.putParcelable("formFields", formFields);
        }

        @Override
        public CustomFields getFormFields() {
            // The key must match the one the constructor used, or this returns null.
            return bundle.getParcelable("formFields");
        }

        @Override
        public Params getParams() {
            return bundle.getParcelable("params");
        }
    }

    CustomFields getFormFields();

    Params getParams();
}
