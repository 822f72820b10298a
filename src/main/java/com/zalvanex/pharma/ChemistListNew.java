package com.zalvanex.pharma;

/**
 * The client lists as the home tiles start them (extra "cl_type"): the same screen as
 * ChemistListActivity, whose static cl_type the fragments read as ChemistListNew.cl_type.
 */
public class ChemistListNew extends ChemistListActivity {
}
