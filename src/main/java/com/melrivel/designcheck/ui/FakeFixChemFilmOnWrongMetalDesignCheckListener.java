/*
 * No-op implementation of the chem-film listener: updating the buttons does nothing and
 * getAssembly always yields an empty Optional, so callers never receive an assembly.
 */
package com.melrivel.designcheck.ui;

import com.melrivel.things.Assembly;

import java.util.Optional;

public class FakeFixChemFilmOnWrongMetalDesignCheckListener implements IFixChemFilmOnWrongMetalDesignCheckListener
{
	public FakeFixChemFilmOnWrongMetalDesignCheckListener()
	{
	}

	@Override
	public void updateAllFixChemFilmOnWrongMetalErrorButtons()
	{
		// do nothing.
	}

	@Override
	public Optional<Assembly> getAssembly()
	{
		return Optional.empty();
	}
}
