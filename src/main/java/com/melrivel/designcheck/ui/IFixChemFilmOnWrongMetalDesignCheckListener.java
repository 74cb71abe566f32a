/*
 * Callback contract with two methods: refresh the chem-film fix buttons, and supply an assembly
 * that may be absent.
 */
package com.melrivel.designcheck.ui;

import com.melrivel.things.Assembly;

import java.util.Optional;

public interface IFixChemFilmOnWrongMetalDesignCheckListener
{
	public void updateAllFixChemFilmOnWrongMetalErrorButtons();
	public Optional<Assembly> getAssembly();
}
