package com.zalvanex.pharma;

public class ChemistListActivity extends ChemistListNew {
}
