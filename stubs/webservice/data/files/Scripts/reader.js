// scripts shared by the issue pages
