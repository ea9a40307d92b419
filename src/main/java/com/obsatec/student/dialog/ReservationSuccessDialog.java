/*
 * Declares an empty class that holds no state and has no methods.
 */
package com.obsatec.student.dialog;

public class ReservationSuccessDialog {
}
